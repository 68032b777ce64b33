/*
 * Fills one page of the intro tour: after the superclass's onActivityCreated it colours the
 * inherited background view with theme_blue_text and sets the folder-tour strings on the inherited
 * title and description.
 */
package com.quaterex.texa.intro;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import com.quaterex.texa.R;

public class IntroSlide4 extends IntroFragment {

    /**
     * Folders and messages: create, move and bookmark them.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        background.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.theme_blue_text));
        title.setText(R.string.tour_folder_title);
        description.setText(R.string.tour_folder_detail);
    }

}

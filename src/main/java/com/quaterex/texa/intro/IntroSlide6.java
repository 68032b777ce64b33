/*
 * Fills one page of the intro tour: after the superclass's onActivityCreated it colours the
 * inherited background view with theme_red_text and sets the paste-tour strings on the inherited
 * title and description.
 */
package com.quaterex.texa.intro;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import com.quaterex.texa.R;

public class IntroSlide6 extends IntroFragment {

    /**
     * Copying a saved message back out of the floating panel.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        background.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.theme_red_text));
        title.setText(R.string.tour_paste_title);
        description.setText(R.string.tour_paste_detail);
    }

}

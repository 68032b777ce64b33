/*
 * Fills one page of the intro tour: once the superclass's onActivityCreated has run, it colours
 * the inherited background view with theme_green_text and puts the copy-tour strings into the
 * inherited title and description.
 */
package com.quaterex.texa.intro;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import com.quaterex.texa.R;

public class IntroSlide3 extends IntroFragment {

    /**
     * Saving text copied in other apps through the floating chat head.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        background.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.theme_green_text));
        title.setText(R.string.tour_copy_title);
        description.setText(R.string.tour_copy_detail);
    }

}

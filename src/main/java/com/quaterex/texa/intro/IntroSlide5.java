/*
 * Fills one page of the intro tour: after the superclass's onActivityCreated it colours the
 * inherited background with theme_purple_text and sets the inherited title and description to the
 * hidden-items tour strings.
 */
package com.quaterex.texa.intro;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import com.quaterex.texa.R;

public class IntroSlide5 extends IntroFragment {

    /**
     * Hidden items behind a password, opened by tapping the drawer header.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        background.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.theme_purple_text));
        title.setText(R.string.tour_hidden_title);
        description.setText(R.string.tour_hidden_detail);
    }

}

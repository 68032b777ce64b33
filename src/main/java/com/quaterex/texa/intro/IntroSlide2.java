package com.quaterex.texa.intro;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import com.quaterex.texa.R;

public class IntroSlide2 extends IntroFragment {

    /**
     * Shown last: asks to turn on the accessibility service that the paste helper needs.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        background.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
        title.setText(R.string.tour_accessibility_title);
        description.setText(R.string.tour_accessibility_detail);
    }

}

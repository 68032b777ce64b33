/*
 * First intro slide: fills the shared layout with the primary colour, a title, the app icon in the
 * small image and a description, and removes the large image from layout with GONE.
 */
package com.quaterex.texa.intro;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.quaterex.texa.R;

public class IntroSlide1 extends IntroFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        background.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        title.setText(R.string.tour_listactivity_intro_title);
        image_small.setImageResource(R.drawable.icon);
        image_small.setVisibility(View.VISIBLE);
        image.setVisibility(View.GONE);
        description.setText(R.string.tour__detail);
    }

}

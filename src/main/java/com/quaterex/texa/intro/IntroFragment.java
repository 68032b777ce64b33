/*
 * Base fragment for intro slides: it inflates the shared intro_slide layout and caches its
 * background, title, large image, small icon and description views in package-level fields.
 * Subclasses fill these views in later callbacks such as onActivityCreated, because the fields
 * stay null until onCreateView has run.
 */
package com.quaterex.texa.intro;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaterex.texa.R;

public class IntroFragment extends Fragment {

    View background;
    TextView title;
    ImageView image;
    ImageView image_small;
    TextView description;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.intro_slide, container, false);

        background = v.findViewById(R.id.intro_background);
        title = (TextView) v.findViewById(R.id.intro_title);
        image = (ImageView) v.findViewById(R.id.intro_image);
        image_small = (ImageView) v.findViewById(R.id.intro_icon);
        description = (TextView) v.findViewById(R.id.intro_description);

        return v;
    }

}

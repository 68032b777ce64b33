/*
 * Inflates the fragment_copy_data layout as the fragment's whole view and keeps no state of its
 * own.
 */
package com.quaterex.texa.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quaterex.texa.R;

/**
 * A placeholder fragment containing a simple view.
 */
public class CopyDataActivityFragment extends Fragment {

    public CopyDataActivityFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Passing false leaves attaching the inflated view to container to the fragment manager.
        return inflater.inflate(R.layout.fragment_copy_data, container, false);
    }
}

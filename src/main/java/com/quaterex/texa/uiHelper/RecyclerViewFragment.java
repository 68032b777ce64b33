/*
 * Base of the list screens: once the view exists it finds the recycler_view child and then lets
 * the subclass set its layout manager and adapter.
 */
package com.quaterex.texa.uiHelper;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quaterex.texa.R;

/**
 * Fragment whose view holds a recycler_view; subclasses set its layout manager and adapter.
 */
public abstract class RecyclerViewFragment extends Fragment {

    protected RecyclerView mRecyclerView;
    protected RecyclerView.LayoutManager mLayoutManager;
    protected RecyclerView.Adapter mAdapter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // Runs after mRecyclerView is assigned, so subclasses may use it; a layout without
        // R.id.recycler_view leaves it null.
        setLayoutAndAdapterOfRecyclerView();
    }

    public abstract void setLayoutAndAdapterOfRecyclerView();
}

/*
 * Declares a RecyclerView adapter for folder rows that stores an activity and an item list. It
 * reports zero items, so the RecyclerView never asks it to create or bind a row.
 */
package com.quaterex.texa.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaterex.texa.models.Item;

import java.util.List;

public class NavigationFolderAdapter extends RecyclerView.Adapter<NavigationFolderAdapter.NavigationFolderViewHolder> {

    private List<Item> items;

    private Activity activity;

    private LayoutInflater inflater;

    public NavigationFolderAdapter(Activity activity, List<Item> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public NavigationFolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(NavigationFolderViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        // The count is fixed at zero regardless of the list passed to the constructor.
        return 0;
    }

    public static class NavigationFolderViewHolder extends RecyclerView.ViewHolder{

        public TextView textView;

        public NavigationFolderViewHolder(View itemView) {
            super(itemView);

        }
    }
}

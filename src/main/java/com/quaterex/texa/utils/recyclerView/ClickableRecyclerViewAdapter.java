package com.quaterex.texa.utils.recyclerView;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Adapter that is the click and long-click listener of its rows and reports both to its
 * RecyclerViewItemsClickListener with the row's view.
 */
public abstract class ClickableRecyclerViewAdapter<VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH> implements View.OnClickListener, View.OnLongClickListener {

    private final RecyclerViewItemsClickListener itemsClickListener;

    public ClickableRecyclerViewAdapter(RecyclerViewItemsClickListener itemsClickListener) {
        this.itemsClickListener = itemsClickListener;
    }

    @Override
    public void onClick(View view) {
        itemsClickListener.onItemClick(view);
    }

    @Override
    public boolean onLongClick(View view) {
        return itemsClickListener.onItemLongPress(view);
    }

    /**
     * Redraws the row, whose selected state is bound from the shared selection.
     */
    public void toggleSelection(int position) {
        notifyItemChanged(position);
    }

    public interface RecyclerViewItemsClickListener {
        void onItemClick(View view);

        boolean onItemLongPress(View view);
    }
}

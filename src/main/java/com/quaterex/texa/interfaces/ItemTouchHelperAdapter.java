/*
 * Callbacks for moving an item between positions and dismissing one by position.
 */
package com.quaterex.texa.interfaces;

public interface ItemTouchHelperAdapter {

    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}

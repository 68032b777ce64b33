/*
 * Feeds a RecyclerView from a list of Item objects. It inflates one of three row layouts by item
 * type and colors each row from a theme chosen by its position. Row views send clicks and long
 * clicks to the adapter itself, which hands them to the base clickable adapter. The drag and swipe
 * callbacks reorder or remove entries in the same list object the constructor received, so the
 * caller's reference sees those edits. updateCursor swaps the list without sending any change
 * notification.
 */
package com.quaterex.texa.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaterex.texa.R;
import com.quaterex.texa.global.GlobalData;
import com.quaterex.texa.global.MyApplication;
import com.quaterex.texa.interfaces.ItemTouchHelperAdapter;
import com.quaterex.texa.models.Item;
import com.quaterex.texa.uiHelper.Theme;
import com.quaterex.texa.utils.recyclerView.ClickableRecyclerViewAdapter;

import java.util.Collections;
import java.util.List;

public class ItemsAdapter extends ClickableRecyclerViewAdapter<ItemsAdapter.ItemsViewHolder> implements ItemTouchHelperAdapter {

    LayoutInflater mInflater;

    /**
     * Context used to resolve theme color resources during binding.
     */
    Context mActivity;

    /**
     * Backing list, shared by reference with the caller. onItemMove and onItemDismiss change it in
     * place, and getItems hands back the same object.
     */
    List<Item> items;

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }

    @Override
    public boolean onLongClick(View view) {
        return super.onLongClick(view);
    }

    /**
     * Replaces only the list reference and makes no notify call. The view keeps showing the old
     * rows until the caller notifies the adapter or the rows are rebound.
     */
    public void updateCursor(List<Item> newItems) {
        items = newItems;
    }

    /**
     * Caches the view lookups for one row. A layout may lack some of these ids, in which case
     * findViewById returns null and the field stays null. onBindViewHolder checks the title,
     * content and icon for null before using them.
     */
    public static class ItemsViewHolder extends RecyclerView.ViewHolder {

        public TextView mTitle;

        public TextView mContent;

        public ImageView mIcon;

        public View mHiddenOverlay;

        public View mView;

        public ItemsViewHolder(View v) {

            super(v);

            mTitle = (TextView) v.findViewById(R.id.title);
            mContent = (TextView) v.findViewById(R.id.content);
            mIcon = (ImageView) v.findViewById(R.id.icon);
            mHiddenOverlay = v.findViewById(R.id.overlay_hidden);


            mView = v;
        }

        public TextView getTitle() {
            return mTitle;
        }

        public TextView getContent() {
            return mContent;
        }

        public ImageView getIcon() {
            return mIcon;
        }

        public View getView() {
            return mView;
        }
    }

    public ItemsAdapter(RecyclerViewItemsClickListener itemsClickListener, Context mActivity, LayoutInflater mInflater, List<Item> items) {
        super(itemsClickListener);
        this.mActivity = mActivity;
        this.mInflater = mInflater;
        this.items = items;
    }

    @Override
    public ItemsViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View view;
        // viewType comes from Item.getType(). Any other value falls back to the text layout.
        switch (viewType) {
            case Item.ItemType.TEXT:
                view = mInflater.inflate(R.layout.item_text, viewGroup, false);
                break;
            case Item.ItemType.FOLDER:
                view = mInflater.inflate(R.layout.item_folder, viewGroup, false);
                break;
            case Item.ItemType.IMAGE:
                view = mInflater.inflate(R.layout.item_image, viewGroup, false);
                break;
            default:
                view = mInflater.inflate(R.layout.item_text, viewGroup, false);
                break;
        }
        // Both listeners point at this adapter, which is how onClick and onLongClick receive row
        // events.
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
        return new ItemsViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // Positions beyond the end of the list report type 0 instead of throwing.
        return items.size() > position ? items.get(position).getType() : 0;
    }

    @Override
    public void onBindViewHolder(ItemsViewHolder holder, int position) {
        // Binding is skipped for positions outside the list, which leaves the holder as it was.
        if (items.size() > position) {
            // cycles through theme ids 1 to 6 by position
            Theme theme = Theme.getThemeForId((position % 6) + 1);
            // Both visibility states are set explicitly because holders are recycled. A reused row
            // would otherwise keep the previous item's overlay.
            holder.mHiddenOverlay.setVisibility(items.get(position).isHidden() ? View.VISIBLE : View.GONE);
            // Selection state is looked up by the item's database id, not by its position, so it
            // stays with the item after a move.
            holder.getView().setSelected(GlobalData.getI().isItemPresentInSelectedArray(items.get(position).getDbID()));
            holder.getView().setBackgroundColor(ContextCompat.getColor(mActivity, theme.getWindowBackgroundColor()));
            if (holder.getTitle() != null) {
                String txt = items.get(position).getTitle();
                // An empty title collapses the title view. The other branch shows it again, which
                // matters when a recycled holder is bound to an item that has a title.
                if (txt.length() > 0) {
                    holder.getTitle().setVisibility(View.VISIBLE);
                    holder.getTitle().setText(txt);

                    // folder items get a title background in the theme's primary color
                    if (items.get(position).getType() == Item.ItemType.FOLDER) {
                        // Only folder holders reach this line, and a holder is only reused for
                        // items of its own view type.
                        holder.getTitle().setBackgroundColor(ContextCompat.getColor(mActivity, theme.getPrimaryColor()));
                    }
                } else {
                    holder.getTitle().setVisibility(View.GONE);
                }
            }
            if (holder.getContent() != null) {
                holder.getContent().setText(items.get(position).getContent());
            }
            if (holder.getIcon() != null) {
                // MULTIPLY tints the icon with the theme's primary color. For example, position 7
                // gives theme id 7 % 6 + 1 = 2, so the icon takes theme 2's primary color.
                holder.getIcon().setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(MyApplication.getAppContext(), theme.getPrimaryColor()), PorterDuff.Mode.MULTIPLY));
            }
        }
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Moves the item one slot at a time with adjacent swaps, so the items in between shift by
        // one. Moving from 1 to 4 swaps (1,2), (2,3) and (3,4). The moved item ends at 4, and the
        // old items at 2 to 4 move down to 1 to 3.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(items, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(items, i, i - 1);
            }
        }
        // Reports the move as a single change once the list is already reordered. Returning true
        // accepts the drag.
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onItemDismiss(int position) {
        // The list is changed before the notification, so the count the RecyclerView reads next
        // matches the list.
        items.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items != null ? items.size() : 0;
    }

    public List<Item> getItems() {
        return items;
    }
}

/*
 * Shows database items in a staggered grid and lets the user walk through folders, starting at the
 * home folder. mMainItemId holds the current folder: folder clicks move into a child, the back
 * button moves to the parent, and every change reloads the list through a background task. In Save
 * mode only folders are listed. Clicking a text item or the save button hands an Item to the
 * listener. The column count is worked out once the grid has been measured.
 */
package com.quaterex.texa.fragment;

import android.content.Context;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.quaterex.texa.R;
import com.quaterex.texa.adapter.ItemsAdapter;
import com.quaterex.texa.db.ItemsDbHelper;
import com.quaterex.texa.global.MyApplication;
import com.quaterex.texa.models.Item;
import com.quaterex.texa.uiHelper.Theme;
import com.quaterex.texa.utils.recyclerView.ClickableRecyclerViewAdapter;
import com.quaterex.texa.view.SaveDataClass;

import java.util.ArrayList;
import java.util.List;

public class AppOverItemList implements ClickableRecyclerViewAdapter.RecyclerViewItemsClickListener, View.OnClickListener {

    private SaveDataClass.Mode mode;
    private View back;
    private RecyclerView mRecyclerView;
    private AppOverItemAdapter mAdapter;
    private StaggeredGridLayoutManager mLayoutManager;
    private View nothingHereView;
    private ImageView save;
    private String message;
    /**
     * The folder whose children are listed. It starts at home, is changed by folder clicks and the
     * back button, and is read by the background load when that load runs.
     */
    private int mMainItemId = Item.HOME_ID;
    private final LayoutInflater inflater;
    private Context context;
    private View view;
    private IItemsListClickListener listener;

    /**
     * Builds the views and starts the first load at once, so the given view must already contain
     * recycler_view, nothing_here, back and save.
     */
    public AppOverItemList(LayoutInflater inflater, Context context, View v, SaveDataClass.Mode mode, IItemsListClickListener listener) {
        this.inflater = inflater;
        this.context = context;
        this.view = v;
        this.mode = mode;
        this.listener = listener;
        setLayoutAndAdapterOfRecyclerView();
    }

    /**
     * Reloads the current folder so the new mode's filter applies.
     */
    public void changeMode(SaveDataClass.Mode mode) {
        this.mode = mode;
        updateList();
    }

    /**
     * Inserts through the adapter, then sets the empty-state view from the adapter's new size.
     */
    public void addEntry(Item item) {
        mAdapter.addItem(item);
        if (mAdapter.getItems().size() == 0) {
            nothingHereView.setVisibility(View.VISIBLE);
        } else {
            nothingHereView.setVisibility(View.GONE);
        }
    }

    public void setLayoutAndAdapterOfRecyclerView() {
        List<Item> items = new ArrayList<>();
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        nothingHereView = view.findViewById(R.id.nothing_here);
        nothingHereView.setVisibility(View.GONE);
        back = view.findViewById(R.id.back);
        back.setVisibility(View.GONE);
        back.setOnClickListener(AppOverItemList.this);
        save = (ImageView) view.findViewById(R.id.save);
        save.setOnClickListener(AppOverItemList.this);

        mAdapter = new AppOverItemAdapter(items, inflater, this, context);
        // Starts with two columns until the first layout pass gives a real width.
        mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // removeOnGlobalLayoutListener exists only from Jelly Bean on. On older
                        // versions the listener stays attached and recomputes the columns on every
                        // layout.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            mRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                        int viewWidth = mRecyclerView.getMeasuredWidth();
                        float cardViewWidth = context.getResources().getDimension(R.dimen.item_layout_width);
                        // The int width divided by a float gives float division. For example, 1080
                        // px over a 320 px card is 3.375, which floors to 3 columns. A view
                        // narrower than one card gives 0, which max raises to 1.
                        int newSpanCount = Math.max(1, (int) Math.floor(viewWidth / cardViewWidth));
                        mLayoutManager.setSpanCount(newSpanCount);
                        mLayoutManager.requestLayout();
                    }
                });
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        updateList();
    }

    private List<Item> getListOfItems() {
        List<Item> items;
        // Save mode lists only the folder children of the current folder; other modes list every
        // child.
        if (mode == SaveDataClass.Mode.Save) {
            items = ItemsDbHelper.i.getItemsOfTypeWithParentId(mMainItemId, Item.ItemType.FOLDER, false);
        } else {
            Cursor c = ItemsDbHelper.i.getItemOfParentId(mMainItemId, false);
            items = ItemsDbHelper.i.getEntriesFromCursor(c);
        }
        return items;
    }

    private void addSaveHereItem(List<Item> items) {

    }

    @Override
    public void onItemClick(View view) {
        // Maps the clicked view to its adapter position. NO_POSITION and the size check guard
        // against views whose data has changed or is being removed.
        int pos = mRecyclerView.getChildAdapterPosition(view);
        if (pos != RecyclerView.NO_POSITION && mAdapter.getItems().size() > pos) {
            Item item = mAdapter.getItems().get(pos);
            if (item != null) {
                onItemClick(item, pos);
            }
        }
    }

    /**
     * Text items go to the listener, folders become the current folder and trigger a reload, and
     * any other type is ignored.
     */
    private void onItemClick(Item item, int pos) {
        switch (item.getType()) {
            case Item.ItemType.TEXT: {
                listener.onItemClick(item);
                break;
            }
            case Item.ItemType.FOLDER: {
                mMainItemId = item.getDbID();
                updateList();
                break;
            }
        }
    }


    /**
     * Loads off the main thread. The adapter, the empty view and the back button change only in
     * onPostExecute.
     */
    private void updateList() {
        new ItemGetterTask().execute(0);
    }


    @Override
    public boolean onItemLongPress(View view) {
        // Returning false leaves long presses unconsumed.
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back: {
                // At home, back does nothing. Otherwise the current folder's record is loaded to
                // find its parent.
                if (mMainItemId != Item.HOME_ID) {
                    Item item = ItemsDbHelper.i.getEntry(mMainItemId);
                    mMainItemId = item.getParentID();
                    updateList();
                }
                break;
            }
            case R.id.save: {
                // Passes the listener an ADD-type item built from the current folder id, so the
                // listener knows which folder was open.
                Item item = new Item.ItemBuilder(mMainItemId, 0, Item.ItemType.ADD).build();
                listener.onItemClick(item);
                break;
            }
        }
    }

    private void changeStatusOfBackButton() {
        if (mMainItemId == Item.HOME_ID) {
            back.setVisibility(View.GONE);
        } else {
            back.setVisibility(View.VISIBLE);
        }
    }


    public void setListener(IItemsListClickListener listener) {
        this.listener = listener;
    }


    public interface IItemsListClickListener {
        public void onItemClick(Item item);
    }

    /**
     * Inner class, so doInBackground reads mode and mMainItemId at the time it runs, not when
     * execute was called.
     */
    class ItemGetterTask extends AsyncTask<Integer, Void, List<Item>> {

        @Override
        protected List<Item> doInBackground(Integer... integers) {
            return getListOfItems();
        }

        @Override
        protected void onPostExecute(List<Item> items) {
            // Replaces the adapter's list reference and redraws everything, since the new list can
            // differ in any position.
            mAdapter.setItems(items);
            mAdapter.updateList();
            if (items.size() == 0) {
                nothingHereView.setVisibility(View.VISIBLE);
            } else {
                nothingHereView.setVisibility(View.GONE);
            }
            changeStatusOfBackButton();
        }
    }

    /**
     * Keeps the list it is given by reference. After setItems, the caller must notify the adapter,
     * as updateList does.
     */
    static class AppOverItemAdapter extends ClickableRecyclerViewAdapter<ItemsAdapter.ItemsViewHolder> {

        List<Item> items;
        LayoutInflater inflater;
        Context context;

        public AppOverItemAdapter(List<Item> items, LayoutInflater inflater, RecyclerViewItemsClickListener clickListener, Context context) {
            super(clickListener);
            this.items = items;
            this.inflater = inflater;
            this.context = context;
        }

        @Override
        public ItemsAdapter.ItemsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View itemView;

            // The view type is the item type, so folders get their own layout and every other type
            // uses the text layout.
            switch (viewType) {
                case Item.ItemType.FOLDER:
                    itemView = inflater.inflate(R.layout.item_folder_app_over, parent, false);
                    break;
                default:
                    itemView = inflater.inflate(R.layout.item_text_app_over, parent, false);
            }
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);

            return new ItemsAdapter.ItemsViewHolder(itemView);
        }

        @Override
        public int getItemViewType(int position) {
            return items.get(position).getType();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(ItemsAdapter.ItemsViewHolder holder, int position) {
            // Guards against a position past the end of the current list.
            if (items.size() > position) {
                final Item item = items.get(position);
                // cycle through the six themes
                Theme curTheme = Theme.getThemeForId((position % 6) + 1);
                // Position 7 gives theme id 7 % 6 + 1 = 2, so neighbouring cards get different
                // colours.
                holder.mView.setBackgroundColor(ContextCompat.getColor(context, curTheme.getWindowBackgroundColor()));

                if (holder.getTitle() != null) {
                    String title = item.getTitle();
                    if (title.length() > 0) {
                        holder.getTitle().setVisibility(View.VISIBLE);
                        holder.getTitle().setText(title);
                        holder.getTitle().setTextColor(ContextCompat.getColor(context, curTheme.getTextPrimaryColor()));
                        // Only folder layouts get a title background. Because folders and text
                        // items use separate view types, this background is not carried into
                        // recycled text cards.
                        if (item.getType() == Item.ItemType.FOLDER) {
                            holder.getTitle().setBackgroundColor(ContextCompat.getColor(context, curTheme.getPrimaryColor()));
                        }
                    } else {
                        holder.getTitle().setVisibility(View.GONE);
                    }
                }
                if (holder.getContent() != null) {
                    holder.getContent().setText(item.getContent());
                    holder.getContent().setTextColor(ContextCompat.getColor(context, curTheme.getTextPrimaryColor()));
                }
                if(holder.getIcon()!=null){
                    // The MULTIPLY filter tints the icon with the theme's primary colour.
                    holder.getIcon().setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(MyApplication.getAppContext(), curTheme.getPrimaryColor()), PorterDuff.Mode.MULTIPLY));
                }
            }
        }

        public List<Item> getItems() {
            return items;
        }

        public void setItems(List<Item> items) {
            this.items = items;
        }


        public void updateList() {
            notifyDataSetChanged();
        }

        public void addItem(Item item) {
            // Inserts just before the last element. With 3 items, the new one goes to index 2 and
            // notifyItemInserted gets max(4 - 2, 0) = 2. An empty list inserts and notifies at 0.
            items.add(Math.max(items.size() - 1, 0), item);
            notifyItemInserted(Math.max(items.size() - 2, 0));
        }
    }
}

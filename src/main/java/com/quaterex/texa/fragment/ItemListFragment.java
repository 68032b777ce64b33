/*
 * Shows a list of items read from ItemsDbHelper in a staggered grid, in one of three modes given
 * through newInstance: the children of one parent item, bookmarked items or hidden items. Loading
 * runs off the main thread in ItemGetterTask, started by onResume, updateCursor and a hidden-mode
 * preference change; onPostExecute hands the list to ItemsAdapter and switches the empty
 * placeholder. Clicks and long presses map the touched view to its adapter position and Item, then
 * ask IHomeItemsListClickListener, whose boolean answer decides between opening the detail screen
 * and toggling selection. The MyPrefHandler listener is registered in onCreateView and
 * unregistered in onDestroy.
 */
package com.quaterex.texa.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quaterex.texa.R;
import com.quaterex.texa.activities.ItemDetailActivity;
import com.quaterex.texa.activities.NavigationViewActivity;
import com.quaterex.texa.adapter.ItemsAdapter;
import com.quaterex.texa.db.ItemsDbHelper;
import com.quaterex.texa.global.GlobalData;
import com.quaterex.texa.models.Item;
import com.quaterex.texa.uiHelper.RecyclerViewFragment;
import com.quaterex.texa.utils.MyPrefHandler;
import com.quaterex.texa.utils.recyclerView.ClickableRecyclerViewAdapter;
import com.quaterex.texa.utils.recyclerView.RecyclerViewTouchHelper;

import java.util.List;

import net.i2p.android.ext.floatingactionbutton.FloatingActionsMenu;

public class ItemListFragment extends RecyclerViewFragment implements ClickableRecyclerViewAdapter
        .RecyclerViewItemsClickListener {

    /**
     * Argument key for the list mode; the value is one of the Type constants.
     */
    public static final String TYPE_KEY = "type_key";
    /**
     * True from the moment updateCursor starts a task until that task's onPostExecute, so repeated
     * updateCursor calls start only one load.
     */
    boolean isFindingItems = false;
    private SharedPreferences.OnSharedPreferenceChangeListener mPrefListener;
    private int type;
    /**
     * Parent id whose children are listed in HOME mode, read from the "main_item" argument.
     */
    private int mMainItemId;
    private IHomeItemsListClickListener listener;
    private View nothingHere;

    public static ItemListFragment newInstance(int itemId, int type) {
        ItemListFragment itemListFragment = new ItemListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("main_item", itemId);
        bundle.putInt(TYPE_KEY, type);
        itemListFragment.setArguments(bundle);
        return itemListFragment;
    }

    @Override
    public void onDestroy() {
        MyPrefHandler.instance().unregisterOnSharedPreferenceChangeListener(mPrefListener);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing the flag first means each resume starts a new load, even if an earlier task has
        // not finished.
        isFindingItems = false;
        updateCursor();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Retrieve data passed to the fragment as a bundle
        Bundle data = getArguments();
        // Without arguments type stays 0, which matches no Type case, so the task passes a null
        // cursor on to getEntriesFromCursor.
        if (data != null) {
            mMainItemId = data.getInt("main_item");
            type = data.getInt(TYPE_KEY);
        }
        // A recreated view replaces the listener of the view before it.
        MyPrefHandler.instance().unregisterOnSharedPreferenceChangeListener(mPrefListener);
        mPrefListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                // Keys from MyPrefHandler are parsed as integers so they can be compared with its
                // PREF_ constants.
                int pref = Integer.parseInt(key);
                if (MyPrefHandler.PREF_HIDDEN_MODE == pref) {
                    // This reload goes around updateCursor, so it runs even while another load is
                    // pending and does not set isFindingItems.
                    new ItemGetterTask().execute(0);
                }
            }
        };
        MyPrefHandler.instance().registerOnSharedPreferenceChangeListener(mPrefListener);

        return inflater.inflate(R.layout.fragment_item_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The placeholder stays hidden until a load returns an empty list.
        nothingHere = view.findViewById(R.id.nothing_here);
        nothingHere.setVisibility(View.GONE);
        super.onViewCreated(view, savedInstanceState);
    }

    public void updateCursor() {
        if (!isFindingItems) {
            isFindingItems = true;
            new ItemGetterTask().execute(0);
        }
    }

    @Override
    public void setLayoutAndAdapterOfRecyclerView() {

        // The span count 2 is only a start value; it is replaced below by the number of columns
        // that fit.
        mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

        // The adapter starts without data; items arrive through updateCursor(List) in
        // onPostExecute.
        mAdapter = new ItemsAdapter(this,
                getActivity(),
                getActivity().getLayoutInflater(),
                null);


        mRecyclerView.setLayoutManager(mLayoutManager);
        // Routes long presses and single taps on rows to this fragment's own handlers.
        new RecyclerViewTouchHelper(getActivity(), mRecyclerView) {
            @Override
            protected void longPressOnItem(View view) {
                ItemListFragment.this.onItemLongPress(view);
            }

            @Override
            protected void singleClickOnItem(View view) {
                ItemListFragment.this.onItemClick(view);
            }
        };
        addDraggingAndDroppingToRecyclerView();

        mRecyclerView.setAdapter(mAdapter);

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        int width = point.x;
        float itemWidth = getResources().getDimension(R.dimen.item_layout_width_in_app);
        // Columns that fit the screen width, rounded down but at least one. A 1080 px wide display
        // and a 320 px dimension give floor(3.375) = 3.
        int columns = Math.max(1, (int) Math.floor(width / itemWidth));
        ((StaggeredGridLayoutManager) mLayoutManager).setSpanCount(columns);

        // Only this host activity has the floating action menu that scrolling hides and shows.
        if (getActivity() instanceof NavigationViewActivity) {
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // While any item is selected the menu is left alone; otherwise scrolling down
                    // (dy > 0) hides it and scrolling up shows it, and the visibility checks keep
                    // each call from repeating.
                    if (GlobalData.getI().getSelectedItems().size() <= 0) {
                        FloatingActionsMenu fab = ((NavigationViewActivity) getActivity())
                                .getFabMenu();
                        if (dy > 0 && fab.getVisibility() == View.VISIBLE) {
                            ((NavigationViewActivity) getActivity()).hideFab();
                        } else if (dy < 0 && fab.getVisibility() != View.VISIBLE) {
                            ((NavigationViewActivity) getActivity()).showFab();
                        }
                    }
                }
            });
        }

        mRecyclerView.setHasFixedSize(true);
    }

    private void addDraggingAndDroppingToRecyclerView() {
    }

    @Override
    public void onItemClick(View view) {
        int pos = mRecyclerView.getChildAdapterPosition(view);
        List<Item> items = ((ItemsAdapter) mAdapter).getItems();
        // No position (during a layout change) and positions past the end of the current list are
        // ignored.
        if (pos != RecyclerView.NO_POSITION && items.size() > pos) {
            Item item = items.get(pos);
            if (item != null) {
                // Null entries in the adapter list are skipped.
                onItemClick(item, pos);
            }
        }
    }

    /**
     * Needs listener set, as it is called without a null check.
     */
    private void onItemClick(Item item, int pos) {
        boolean handled = listener.onItemClick(item);
        if (!handled) {
            switch (item.getType()) {
                // Only text items open the detail screen; other types do nothing on an unhandled
                // click.
                case Item.ItemType.TEXT:
                    Intent intent = new Intent(getActivity(), ItemDetailActivity.class);
                    intent.putExtra("id", item.getDbID());
                    intent.putExtra("pid", item.getParentID());
                    intent.putExtra("theme", item
                            .getThemeId());
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        } else {
            ((ItemsAdapter) mAdapter).toggleSelection(pos);
            GlobalData.getI().changeItemInArray(item, ItemListFragment.this);
            listener.setTitle(" " + GlobalData.getI().getSelectedItems().size());
        }
    }

    @Override
    public boolean onItemLongPress(View view) {
        // Returns true whenever an item was found and a listener is set, whether or not the
        // listener handled it; if not handled, the press falls back to the click path.
        int pos = mRecyclerView.getChildAdapterPosition(view);
        List<Item> items = ((ItemsAdapter) mAdapter).getItems();
        if (pos != RecyclerView.NO_POSITION && items.size() > pos) {
            Item item = items.get(pos);
            if (item != null && listener != null) {
                boolean handled = listener.onItemLongClick(item);
                if (!handled) {
                    onItemClick(view);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Only notifies the adapter; its list is not changed here. If the item's row is not found by
     * database id, the whole list is redrawn.
     */
    public void deleteMessage(Item item) {
        int index = getPositionForItem(item);
        if (index > -1) {
            mAdapter.notifyItemRemoved(index);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Linear scan by database id; returns the first match or -1. With ids [4, 9, 7] and an item of
     * id 9 the result is 1.
     */
    private int getPositionForItem(Item item) {
        int index = 0;
        for (Item i : ((ItemsAdapter) mAdapter).getItems()) {
            if (item.getDbID() == i.getDbID()) {
                return index;
            }
            index++;
        }
        return -1;
    }

    /**
     * Redraws the row if present, then reloads, which does nothing while another load is pending.
     */
    public void hideMessage(Item item) {
        int index = getPositionForItem(item);
        if (index > -1) {
            Log.d("TAG", "hideMessage() called with: item = [" + item + "]");
            mAdapter.notifyItemChanged(index);
        }
        updateCursor();
    }

    public void notifyItemChanged(Item item) {
        int index = getPositionForItem(item);
        if (index > -1) {
            mAdapter.notifyItemChanged(index);
        }
    }

    public void setListener(IHomeItemsListClickListener listener) {
        this.listener = listener;
    }

    /**
     * Each boolean result tells whether the listener took the event for itself.
     */
    interface IHomeItemsListClickListener {
        boolean onItemLongClick(Item item);

        boolean onItemClick(Item item);

        boolean onItemMove(Item item);

        void setTitle(String title);
    }

    /**
     * The Integer argument given to execute is not read.
     */
    class ItemGetterTask extends AsyncTask<Integer, Void, List<Item>> {
        @Override
        protected List<Item> doInBackground(Integer... params) {
            Cursor c = null;
            switch (type) {
                case Type.HOME: {
                    // HOME lists the children of mMainItemId, filtered by the current hidden
                    // status.
                    c = ItemsDbHelper.i.getItemOfParentId(mMainItemId, MyPrefHandler
                            .getHiddenStatus());
                    break;
                }
                case Type.BOOKMARK: {
                    c = ItemsDbHelper.i.getCursorForField(ItemsDbHelper.FIELD_BOOKMARK, 1);
                    break;
                }
                case Type.HIDDEN: {
                    c = ItemsDbHelper.i.getCursorForField(ItemsDbHelper.FIELD_HIDDEN, 1);
                    break;
                }
            }
            return ItemsDbHelper.i.getEntriesFromCursor(c);
        }

        @Override
        protected void onPostExecute(List<Item> items) {

            Log.d("TAG", "onPostExecute()" + mMainItemId + " called with: items = [" + items +
                    "]");
            // A null or empty result shows the placeholder; the adapter still receives the result
            // as it is.
            if (items == null || items.size() == 0) {
                nothingHere.setVisibility(View.VISIBLE);
            } else {
                nothingHere.setVisibility(View.GONE);
            }
            ((ItemsAdapter) mAdapter).updateCursor(items);
            mAdapter.notifyDataSetChanged();
            // Cleared only here and in onResume.
            isFindingItems = false;
        }
    }

    /**
     * Values start at 1, so the default 0 of a missing argument matches no mode.
     */
    public static class Type {
        public static final int HOME = 1;
        public static final int BOOKMARK = 2;
        public static final int HIDDEN = 3;
    }
}

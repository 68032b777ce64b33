/*
 * Shows a folder hierarchy as a row of tabs, one pager page per folder from the home item down to
 * the chosen folder, and lets the user create, move, bookmark, hide and delete items.
 * ItemHierarchyTask walks parent ids up from mMainItemId on a background thread, falls back to the
 * home chain when that walk does not end at Item.HOME_ID, and reverses the result so the tabs run
 * from home to the deepest folder. Clicks from each page fragment come back through the listener
 * the adapter registers, into onItemClick, onItemLongClick and onItemMove. A long click opens a
 * contextual action mode whose menu acts on the selection held by GlobalData. Moving is two-step:
 * Move sets isMovingItem and leaves only Done, folder clicks then navigate, and Done reparents the
 * selection into the folder on the current page.
 */
package com.quaterex.texa.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.quaterex.texa.R;
import com.quaterex.texa.activities.NavigationViewActivity;
import com.quaterex.texa.db.ItemsDbHelper;
import com.quaterex.texa.global.GlobalData;
import com.quaterex.texa.models.Item;
import com.quaterex.texa.uiHelper.Theme;
import com.quaterex.texa.utils.MyPrefHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HomeFragment extends BaseFragment implements NavigationViewActivity.FabClickListener {
    /**
     * Bundle key that newInstance writes and onCreateView reads back into mMainItemId.
     */
    public static final String MAIN_ITEM_ID = "main_item";
    /**
     * Folder whose parent chain is loaded into the tabs; it is also the parent of newly created
     * items and the scope of the duplicate check, and it is rewritten by folder clicks and by
     * onFabClick.
     */
    private int mMainItemId;
    private TabLayoutViewPager adapter;
    private ViewPager pager;
    private TabLayout tabLayout;
    /**
     * True from the Move action until Done or any close of the action mode; it changes how
     * onItemClick treats clicks and what setTitle shows.
     */
    private boolean isMovingItem = false;
    /**
     * Set by onFabClick and read by NewFolderDialog both when building the dialog and when its
     * create button is pressed.
     */
    private int dialogType;
    private String title;
    private String content;

    /**
     * Only the main item id goes into the arguments, so the title and content prefill fields stay
     * null unless a caller adds those keys itself.
     */
    public static HomeFragment newInstance(int mainItemId) {
        HomeFragment frag = new HomeFragment();
        Bundle args = new Bundle();
        args.putInt(MAIN_ITEM_ID, mainItemId);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        Log.d("TAG", "onCreateView() called with: inflater = [" + inflater + "], container = [" + container + "], savedInstanceState = [" + savedInstanceState + "]");

        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        // Without arguments mMainItemId keeps its default of 0 and the prefill strings stay null;
        // Bundle.getInt likewise returns 0 when the key is absent.
        if (getArguments() != null) {
            mMainItemId = getArguments().getInt(MAIN_ITEM_ID);
            content = getArguments().getString("content");
            title = getArguments().getString("title");
        }

        // The tab strip belongs to the host activity, so this cast requires the host to be a
        // NavigationViewActivity.
        tabLayout = ((NavigationViewActivity) getActivity()).getTabLayout();
        pager = (ViewPager) rootView.findViewById(R.id.navigation_view_pager);
        pager.setPageTransformer(true, new ZoomOutPageTransformer());

        // The adapter starts with an empty list, so the pager shows no pages until
        // ItemHierarchyTask delivers the chain.
        adapter = new TabLayoutViewPager(this, getChildFragmentManager(), new ArrayList<Item>());
        pager.setAdapter(adapter);
        // Runs asynchronously; the tabs are still empty when onCreateView returns.
        getAllTabs();

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab selection drives the pager here, while the page-change listener added below
                // drives the tab strip, keeping the two in step both ways.
                pager.setCurrentItem(tab.getPosition(), true);
                // This guard avoids an out-of-range read when the tab count and the list differ.
                // The selected folder id is stored under PREF_LAST_HOME_ITEM_ID.
                if (adapter.getTabs().size() > tab.getPosition()) {
                    Item item = adapter.getTabs().get(tab.getPosition());
                    MyPrefHandler.writeIntegerToPreference(MyPrefHandler.PREF_LAST_HOME_ITEM_ID, item.getDbID());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Keeps the selected tab indicator following swipes between pages.
        pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        if (getActivity() instanceof NavigationViewActivity)
            ((NavigationViewActivity) getActivity()).onFragmentTransactionTo(this, R.id.nav_home);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Valid only when the upward walk reached the home item last; a walk of [5, 3, HOME] passes,
     * while [5, 3], where 3's parent row was not found, or an empty list fails.
     */
    private boolean checkIfMainItemIdIsValid(List<Item> items) {
        return (items.size() > 0 && items.get(items.size() - 1).getDbID() == Item.HOME_ID);
    }

    private void getAllTabs() {
        new ItemHierarchyTask().execute(mMainItemId);
    }

    private void updateTabs() {
        tabLayout.setTabsFromPagerAdapter(adapter);
    }

    // Walks up the parent chain from the given item to the root item (id 1)
    private List<Item> getItemListForDbId(int itemDbId) {
        // The list is child first: for item 7 whose parent is 4, whose parent is home, the result
        // is [7, 4, HOME]. The walk stops when a row is missing or home is reached.
        List<Item> items = new ArrayList<>();

        // A hard cap of 100 steps; a longer chain or a parent loop ends here without home as the
        // last entry, which makes the caller fall back to the home chain.
        for (int i = 0; i < 100; i++) {
            Item item = ItemsDbHelper.i.getEntry(itemDbId);
            if (null == item) {
                break;
            }
            items.add(item);
            if (Item.HOME_ID == itemDbId)
                break;
            else
                itemDbId = item.getParentID();
        }

        return items;
    }

    @Override
    public boolean onItemClick(Item clickedItem) {
        boolean actionModeOpened = false;

        if (actionMode != null && !isMovingItem) {
            actionModeOpened = true;
        } else {
            if(isMovingItem)
                actionModeOpened = true;
            if (Item.ItemType.FOLDER == clickedItem.getType()) {
                if (isMovingItem) {
                    GlobalData.getI().changeItemInArray(clickedItem, null);
                }
                List<Item> tabs = adapter.getTabs();
                mMainItemId = clickedItem.getDbID();
                MyPrefHandler.writeIntegerToPreference(MyPrefHandler.PREF_LAST_HOME_ITEM_ID, mMainItemId);
                // Three cases: the clicked folder is already the last tab, so just scroll to it;
                // it is an earlier tab, so trim the tabs after it; otherwise it is a new child, so
                // reload the chain from the database.
                if (tabs.size() > 0 && tabs.get(tabs.size() - 1).getDbID() == clickedItem.getDbID()){
                    pager.setCurrentItem(adapter.getTabs().size() - 1, true);
                }else if (tabs.contains(clickedItem)) {

                    // Trims from the end until the clicked folder is reached: tabs [Home, A, B]
                    // with A clicked become [Home, A]. getTabs returns the adapter's own list, so
                    // the adapter and tab strip must be refreshed afterwards.
                    for (int i = tabs.size() - 1; i > -1; i--) {
                        if (tabs.get(i).getDbID() != clickedItem.getDbID())
                            tabs.remove(i);
                        else
                            break;
                    }

                    adapter.updateList();
                    tabLayout.setTabsFromPagerAdapter(adapter);
                    pager.setCurrentItem(adapter.getTabs().size() - 1, true);
                } else {
                    // mMainItemId already holds the clicked folder, so the task rebuilds the whole
                    // chain ending at it.
                    getAllTabs();
                }
            }

        }

        return actionModeOpened;
    }

    @Override
    public boolean onItemLongClick(Item longClickedItem) {
        boolean actionModeAlreadyPresentDoNotOpenAnother = false;

        if (actionMode != null) {
            actionModeAlreadyPresentDoNotOpenAnother = true;
        } else {
            if (getActivity() instanceof NavigationViewActivity)
                ((NavigationViewActivity) getActivity()).hideFab();
            actionMode = getActivity().startActionMode(new android.view.ActionMode.Callback() {

                // Called when the action mode is created; startActionMode() was called
                @Override
                public boolean onCreateActionMode(android.view.ActionMode mode, Menu menu) {

                    // Inflate a menu resource providing context menu items
                    MenuInflater inflater = mode.getMenuInflater();
                    inflater.inflate(R.menu.action_home, menu);
                    // Kept in mMenu so startMovingProcess and endMovingProcess can switch the
                    // items later.
                    mMenu = menu;
                    // Initial state: copy, share and Done are hidden and hide is shown; move,
                    // delete and bookmark keep whatever visibility the menu resource gives them.
                    mMenu.findItem(R.id.action_copy).setVisible(false);
                    mMenu.findItem(R.id.action_share).setVisible(false);
                    mMenu.findItem(R.id.action_hide).setVisible(true);
                    mMenu.findItem(R.id.action_done).setVisible(false);
                    return true;
                }

                // Called each time the action mode is shown. Always called after onCreateActionMode, but
                // may be called multiple times if the mode is invalidated.
                @Override
                public boolean onPrepareActionMode(android.view.ActionMode mode, Menu menu) {
                    // Window.setStatusBarColor exists only from API 21, hence the version check.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        getActivity().getWindow().setStatusBarColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryDark));
                    }
                    return true;
                }

                // Called when the user selects a contextual menu item
                @Override
                public boolean onActionItemClicked(android.view.ActionMode mode, MenuItem item) {
                    boolean actionModeClicked = true;
                    switch (item.getItemId()) {
                        case R.id.action_move:
                            // The mode is left open on purpose so the user can walk into the
                            // target folder before pressing Done.
                            startMovingProcess();
                            break;
                        case R.id.action_delete:
                            // Delete only opens a confirmation worded for the selection count; the
                            // mode is not finished here.
                            String quantStr = getResources().getQuantityString(R.plurals.delete_items, GlobalData.getI().getSelectedItems().size());
                            showDeleteMessageDialog(quantStr);
                            break;
                        case R.id.action_bookmark:
                            bookmarkMessages();
                            actionMode.finish(); // Action picked, so close the CAB
                            break;
                        case R.id.action_hide:
                            hideMessages();
                            actionMode.finish(); // Action picked, so close the CAB
                            break;
                        case R.id.action_done:
                            // Reparenting runs before finish, because finishing calls
                            // onDestroyActionMode, which clears isMovingItem.
                            endMovingProcess();
                            actionMode.finish();
                            break;
                        default:
                            // Unhandled ids return false so the click is not reported as consumed.
                            actionModeClicked = false;
                            break;
                    }
                    return actionModeClicked;
                }

                @Override
                public void onDestroyActionMode(android.view.ActionMode mode) {
                    // Any close, including backing out, ends the move; reparenting only happens
                    // through Done.
                    isMovingItem = false;
                    if (getActivity() instanceof NavigationViewActivity)
                        ((NavigationViewActivity) getActivity()).showFab();
                    onActionModeDestroyed();
                }
            });


        }

        return actionModeAlreadyPresentDoNotOpenAnother;
    }

    @Override
    public boolean onItemMove(Item movedItem) {
        if(actionMode != null) {
            actionMode.finish();
            Log.d("TAG", "onItemMove() called with: item = [" + movedItem + "]");
        }
        return false;
    }

    /**
     * Leaves Done as the only visible action and titles the mode with the selection size, so three
     * selected items give the item_move plural formatted with 3.
     */
    private void startMovingProcess() {
        mMenu.findItem(R.id.action_hide).setVisible(false);
        mMenu.findItem(R.id.action_delete).setVisible(false);
        mMenu.findItem(R.id.action_bookmark).setVisible(false);
        mMenu.findItem(R.id.action_move).setVisible(false);
        mMenu.findItem(R.id.action_done).setVisible(true);

        isMovingItem = true;
        int size = GlobalData.getI().getSelectedItems().size();
        actionMode.setTitle(getResources().getQuantityString(R.plurals.item_move, size, size));
    }

    /**
     * Restores the normal actions, then moves each eligible selected item under the folder on the
     * current page. Example: with tabs [Home, A, B], page 1 shown and A and X selected, A is
     * skipped, X gets A's id as parent and the toast reports 1.
     */
    private void endMovingProcess() {
        mMenu.findItem(R.id.action_hide).setVisible(true);
        mMenu.findItem(R.id.action_delete).setVisible(true);
        mMenu.findItem(R.id.action_bookmark).setVisible(true);
        mMenu.findItem(R.id.action_move).setVisible(true);
        mMenu.findItem(R.id.action_done).setVisible(false);
        isMovingItem = false;

        List<GlobalData.ItemWithFragment> itemWithFragments = GlobalData.getI().getSelectedItems();
        // The move target is the folder shown on the current page. A selected item equal to the
        // target or to a folder above it (a tab up to the current page) is skipped so no folder
        // ends up inside itself, and only moved items are counted.
        int parentIdToUpdate = adapter.getTabs().get(pager.getCurrentItem()).getDbID();
        int count = 0;
        for (GlobalData.ItemWithFragment itemWithFragment : itemWithFragments) {
            boolean isTargetOrAbove = false;
            for (int i = 0; i <= pager.getCurrentItem(); i++)
                isTargetOrAbove |= adapter.getTabs().get(i).getDbID() == itemWithFragment.item.getDbID();
            if (!isTargetOrAbove) {
                ItemsDbHelper.i.updateEntry(itemWithFragment.item.getDbID(), ItemsDbHelper.FIELD_PARENT_ID, parentIdToUpdate);
                count++;
            }
        }
        Toast.makeText(getActivity(), getResources().getQuantityString(R.plurals.item_moved, count, count), Toast.LENGTH_SHORT).show();
        // getItemPosition returns POSITION_NONE, so this recreates every page and the moved rows
        // reappear in their new folders.
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onFabClick(View view) {
        switch (view.getId()) {
            case R.id.fab_new_folder:
                dialogType = Item.ItemType.FOLDER;
                break;
            case R.id.fab_new_message:
                dialogType = Item.ItemType.TEXT;
                break;
        }
        // New items go into the folder of the visible page, so mMainItemId is refreshed here.
        // Other view ids leave dialogType unchanged.
        mMainItemId = adapter.getTabs().get(pager.getCurrentItem()).getDbID();
        // The same helper builds the dialog for folders and messages; dialogType picks the
        // heading, the visible fields and the validation.
        NewFolderDialog newFolderDialog = new NewFolderDialog();
        Dialog dialog = newFolderDialog.onCreateDialog();
        dialog.show();
    }


    /**
     * Sets the bookmark flag to 1 for each selected row; the caller finishes the action mode right
     * after.
     */
    private void bookmarkMessages() {

        List<GlobalData.ItemWithFragment> items;
        items = GlobalData.getI().getSelectedItems();
        for (int i = 0; i < items.size(); i++) {
            ItemsDbHelper.i.updateEntry(items.get(i).item.getDbID(), ItemsDbHelper.FIELD_BOOKMARK, 1);
        }
        Toast.makeText(getActivity(), getResources().getQuantityString(R.plurals.item_bookmark, items.size(), items.size()), Toast.LENGTH_SHORT).show();

    }

    @Override
    protected void deleteMessages() {
        List<GlobalData.ItemWithFragment> items;
        items = GlobalData.getI().getSelectedItems();
        // A copy: finishing the action mode clears the live selection before the task reads it.
        new DeleteMessageTask().execute(new ArrayList<>(items));

        Toast.makeText(getActivity(), getResources().getQuantityString(R.plurals.item_delete, items.size(), items.size()), Toast.LENGTH_SHORT).show();

    }


    /**
     * doInBackground removes every descendant of each selected folder first, then removes all
     * selected rows in one deleteEntries call; onPostExecute tells each owning page fragment to
     * drop its item and refreshes the pages.
     */
    class DeleteMessageTask extends AsyncTask<List<GlobalData.ItemWithFragment>, Void, Void> {

        @Override
        protected Void doInBackground(List<GlobalData.ItemWithFragment>... itemWithFragments) {
            List<GlobalData.ItemWithFragment> items = itemWithFragments[0];
            List<Item> itemsToDelete = new ArrayList<>(items.size());
            for (int i = 0; i < items.size(); i++) {
                GlobalData.ItemWithFragment itemWithFragment = items.get(i);
                Item itemInDb = itemWithFragment.item;
                if (itemInDb.getType() == Item.ItemType.FOLDER)
                    deleteItemWithParentId(itemInDb.getDbID());

                itemsToDelete.add(itemInDb);
            }
            ItemsDbHelper.i.deleteEntries(itemsToDelete);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // This reads the selection from GlobalData again rather than the list handed to
            // doInBackground.
            List<GlobalData.ItemWithFragment> items = GlobalData.getI().getSelectedItems();
            for (int i = 0; i < items.size(); i++) {
                items.get(i).fragment.deleteMessage(items.get(i).item);
            }
            adapter.notifyDataSetChanged();
            super.onPostExecute(aVoid);

        }
    }

    /**
     * The database walk runs off the main thread; onPostExecute, on the main thread, installs the
     * result into the adapter and tab strip.
     */
    class ItemHierarchyTask extends AsyncTask<Integer, Void, List<Item>> {

        @Override
        protected List<Item> doInBackground(Integer... args) {
            List<Item> idList = getItemListForDbId(mMainItemId);
            boolean isMainItemIdValid = checkIfMainItemIdIsValid(idList);
            // Example: if mMainItemId names a row whose ancestors never reach home, the tabs show
            // only the chain starting at Item.HOME_ID.
            if (!isMainItemIdValid) {
                idList = getItemListForDbId(Item.HOME_ID);
            }
            return idList;
        }

        @Override
        protected void onPostExecute(List<Item> dbIdList) {
            // Turns the child-first walk into tab order: [B, A, Home] becomes [Home, A, B].
            Collections.reverse(dbIdList);
            // The adapter must hold the new list before it is notified and before the tab strip
            // reads titles from it.
            adapter.updateList(dbIdList);
            adapter.updateList();
            updateTabs();
            // Opens the deepest folder, which is the last tab.
            pager.setCurrentItem(adapter.getTabs().size() - 1, true);
            // The swipe hint is shown only once, the first time there is more than one tab.
            // PREF_TABS_TUTORIAL records that it was shown.
            if (adapter.getTabs().size() > 1 && !MyPrefHandler.readBooleanFromPreference(MyPrefHandler.PREF_TABS_TUTORIAL)) {
                Toast.makeText(getActivity(), R.string.move_left_right, Toast.LENGTH_LONG).show();
                MyPrefHandler.writeBooleanToPreference(MyPrefHandler.PREF_TABS_TUTORIAL, true);
            }
        }
    }

    /**
     * Holds the tab list by reference: getTabs hands out the same list that onItemClick trims in
     * place, and updateList(List) swaps it without notifying.
     */
    public class TabLayoutViewPager extends FragmentStatePagerAdapter {
        List<Item> mTabs;
        HomeFragment homeFragment;

        public TabLayoutViewPager(HomeFragment homeFragment, FragmentManager fm, List<Item> list) {
            super(fm);
            this.homeFragment = homeFragment;
            this.mTabs = list;
        }

        @Override
        public int getCount() {
            return mTabs.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are only read for positions inside the list; anything else throws an
            // AssertionError.
            if (position < mTabs.size())
                return mTabs.get(position).getTitle();
            else
                throw new AssertionError("dekh ke kuch bhi " + position);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page lists the children of its folder id, and the listener sends its clicks
            // back to this HomeFragment.
            ItemListFragment fragment = ItemListFragment.newInstance(mTabs.get(position).getDbID(), ItemListFragment.Type.HOME);
            fragment.setListener(homeFragment);
            return fragment;
        }

        @Override
        public int getItemPosition(Object object) {
            // Marks every existing page as gone, so each notifyDataSetChanged rebuilds all pages
            // and a trimmed or reloaded list never keeps fragments for old folders.
            return PagerAdapter.POSITION_NONE;
        }

        public void updateList() {
            notifyDataSetChanged();
        }

        public void updateList(List<Item> dbIdList) {
            // Only swaps the reference; the caller must call updateList() afterwards for the pager
            // to see the change.
            mTabs = dbIdList;
        }

        public List<Item> getTabs() {
            return mTabs;
        }
    }

    /**
     * Shrinks and fades pages as they leave the centre. Example: at position 0.1 the scale is 0.9
     * and alpha is 0.5 + (0.05 / 0.15) * 0.5, about 0.67; from position 0.15 outward the scale
     * stays at 0.85 and alpha at 0.5.
     */
    public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
        private static final float MIN_SCALE = 0.85f;
        private static final float MIN_ALPHA = 0.5f;

        public void transformPage(View view, float position) {
            int pageWidth = view.getWidth();
            int pageHeight = view.getHeight();

            // position is the page's offset from the centre in page widths: 0 is centred, -1 one
            // page to the left, 1 one page to the right.
            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                view.setAlpha(0);

            } else if (position <= 1) { // [-1,1]
                // Modify the default slide transition to shrink the page as well
                float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
                // Margins are the space the shrink frees on each side; the translation below
                // shifts the page back toward the centre by the horizontal margin less half the
                // vertical one.
                float vertMargin = pageHeight * (1 - scaleFactor) / 2;
                float horzMargin = pageWidth * (1 - scaleFactor) / 2;
                if (position < 0) {
                    view.setTranslationX(horzMargin - vertMargin / 2);
                } else {
                    view.setTranslationX(-horzMargin + vertMargin / 2);
                }

                // Scale the page down (between MIN_SCALE and 1)
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);

                // Fade the page relative to its size.
                view.setAlpha(MIN_ALPHA +
                        (scaleFactor - MIN_SCALE) /
                                (1 - MIN_SCALE) * (1 - MIN_ALPHA));

            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
                view.setAlpha(0);
            }
        }
    }

    /**
     * Sets the hidden flag to 1 for every selected row, then has each owning page fragment remove
     * its item; the caller finishes the action mode.
     */
    private void hideMessages() {

        List<GlobalData.ItemWithFragment> items;
        items = GlobalData.getI().getSelectedItems();

        // Every row is hidden before the first reload reads the table.
        for (int i = 0; i < items.size(); i++) {
            ItemsDbHelper.i.updateEntry(items.get(i).item.getDbID(), ItemsDbHelper.FIELD_HIDDEN, 1);
        }
        for (int i = 0; i < items.size(); i++) {
            items.get(i).fragment.hideMessage(items.get(i).item);
        }
        // PREF_IS_FIRST_TIME_HIDE chooses the explanatory text over the plain count.
        if (MyPrefHandler.readBooleanFromPreference(MyPrefHandler.PREF_IS_FIRST_TIME_HIDE)) {
            Toast.makeText(getActivity(), R.string.item_hide_explain, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getActivity(), getResources().getQuantityString(R.plurals.item_hide, items.size(), items.size()), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * With POSITION_NONE, notifying rebuilds every page, so the new row shows up in its folder's
     * list.
     */
    private void addNewItem() {
        adapter.updateList();
    }

    /**
     * A plain helper, not a dialog fragment: each call builds a fresh AlertDialog that reads
     * dialogType, mMainItemId and the prefill fields of the enclosing fragment.
     */
    public class NewFolderDialog {

        public Dialog onCreateDialog() {
            LayoutInflater inflater = getActivity().getLayoutInflater();
            View v = inflater.inflate(R.layout.content_new_item, null);

            // These locals shadow the fragment's title and content fields, which is why the
            // prefill below goes through HomeFragment.this.
            final EditText title = (EditText) v.findViewById(R.id.title);
            final EditText content = (EditText) v.findViewById(R.id.content);
            title.setText(HomeFragment.this.title);
            content.setText(HomeFragment.this.content);

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(dialogType == Item.ItemType.TEXT ? R.string.new_message : R.string.new_folder)
                    .setView(v)
                    .setPositiveButton(R.string.create, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });

            final AlertDialog dialog = builder.create();
            // The positive button is rebound on show so the dialog stays open when validation fails
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(final DialogInterface dialogInterface) {

                    // getButton only returns the button once the dialog is shown, which is why
                    // this runs inside onShow.
                    Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    b.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Folders require a non-empty title and messages require non-empty
                            // content; a message's title may be empty.
                            if (dialogType == Item.ItemType.FOLDER) {
                                String folderTitle = title.getText().toString().trim();

                                if (folderTitle.length() == 0) {
                                    Toast.makeText(getActivity(), R.string.title_empty, Toast.LENGTH_SHORT).show();
                                    return;
                                }

                                // The duplicate check is scoped to the current folder
                                // (mMainItemId), with the content the folder is stored with.
                                if (checkIfItemIsPresent(folderTitle, content.getText().toString().trim())) {
                                    Toast.makeText(getActivity(), R.string.folder_present, Toast.LENGTH_SHORT).show();
                                    return;
                                }

                            } else {
                                String message = content.getText().toString().trim();

                                if (message.length() == 0) {
                                    Toast.makeText(getActivity(), R.string.message_empty, Toast.LENGTH_SHORT).show();
                                    return;
                                }

                                if (checkIfItemIsPresent(title.getText().toString().trim(), message)) {
                                    Toast.makeText(getActivity(), R.string.folder_present, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }

                            // Untrimmed text is passed on; createNewItem trims it before storing,
                            // matching the trimmed values used in the checks.
                            createNewItem(dialogType, title.getText().toString(), content.getText().toString());
                            dialog.dismiss();
                        }
                    });
                }
            });

            // Hiding the view does not clear it, so any prefilled content text still reaches the
            // duplicate check and createNewItem.
            if (dialogType == Item.ItemType.FOLDER) {
                v.findViewById(R.id.content_layout).setVisibility(View.GONE);
            }

            return dialog;
        }

        private boolean checkIfItemIsPresent(String title, String content) {
            // Any matching row in the current folder counts as present; the cursor is closed
            // before returning.
            Cursor cursor = ItemsDbHelper.i.getEntriesWithTitleAndContent(mMainItemId, title, content);
            boolean isPresent = cursor.getCount() > 0;
            cursor.close();
            return isPresent;
        }

        private void createNewItem(int type, String title, String content) {

            title = title != null ? title.trim() : "";
            content = content != null ? content.trim() : "";

            // The item's parent is mMainItemId, which onFabClick set to the visible page's folder,
            // and it gets a random theme.
            Item item = new Item.ItemBuilder(mMainItemId, 0, type)
                    .setTitle(title)
                    .setContent(content)
                    .setThemeId(Theme.getRandomTheme().getThemeId())
                    .build();
            ItemsDbHelper.i.addEntryInTable(item);
            // Refreshes the pages so the newly stored row appears.
            addNewItem();
        }
    }

    @Override
    public void setTitle(String title) {
        // The base title is set first so the move prompt below wins whenever a move is in
        // progress.
        super.setTitle(title);
        if (actionMode != null && isMovingItem) {
            actionMode.setTitle(R.string.move_here);
        }
    }



    // Recursively deletes all children of the given folder
    private void deleteItemWithParentId(int itemDbId){
        // This walks depth-first: a child folder has its own children deleted before it is
        // deleted.
        Cursor cursor = ItemsDbHelper.i.getItemOfParentId(itemDbId, true);
        // Example: folder F holds folder G, which holds text t; the call for F finds G and
        // recurses, t is deleted, then G; F itself is removed later by the task's deleteEntries.
        if(cursor.moveToFirst()){
            do{
                if(cursor.getInt(ItemsDbHelper.COLUMN_POS_TYPE) == Item.ItemType.FOLDER){
                    deleteItemWithParentId(cursor.getInt(ItemsDbHelper.COLUMN_POS_ID));
                }
                ItemsDbHelper.i.deleteEntry(cursor.getInt(ItemsDbHelper.COLUMN_POS_ID));
            }while (cursor.moveToNext());
        }
        // Each nesting level closes its own cursor after its loop, so one cursor is open per level
        // of depth during the recursion.
        cursor.close();
    }

}

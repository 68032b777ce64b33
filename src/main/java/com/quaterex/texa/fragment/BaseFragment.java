/*
 * Shows a child list of bookmarked or hidden items, chosen by the "type" argument, and runs a
 * contextual action mode for deleting them. The list reports clicks back through its listener
 * interface. Folder clicks go to the host activity, and a long click starts the action mode. The
 * selection lives in the shared GlobalData singleton: it sizes the delete prompt and is cleared
 * when the mode ends. Confirming a delete clears a flag in the items database and removes the rows
 * from the child list; for bookmarks it also deletes the bookmark entries.
 */
package com.quaterex.texa.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.quaterex.texa.R;
import com.quaterex.texa.activities.NavigationViewActivity;
import com.quaterex.texa.db.BookmarkDbHelper;
import com.quaterex.texa.db.ItemsDbHelper;
import com.quaterex.texa.dialogs.DialogButtonListener;
import com.quaterex.texa.dialogs.DialogCreater;
import com.quaterex.texa.global.GlobalData;
import com.quaterex.texa.models.Item;

import java.util.ArrayList;
import java.util.List;

public class BaseFragment extends Fragment implements ItemListFragment.IHomeItemsListClickListener {

    private OnBaseFragmentInteractionListener mListener;
    private ItemListFragment fragment;
    protected ActionMode actionMode;
    /**
     * Read from the arguments in onCreateView. BOOKMARK selects the bookmark flag and strings, and
     * every other value is handled as hidden.
     */
    private int type;
    /**
     * The action mode's menu, set in onCreateActionMode and nulled in onActionModeDestroyed, so it
     * is null whenever no mode is running.
     */
    public Menu mMenu;


    /**
     * Stores the type under the "type" key that onCreateView reads back.
     */
    public static Fragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        Fragment fragment = new BaseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without arguments, type stays 0.
        if (getArguments() != null) {
            type = getArguments().getInt("type");
        }

        View view = inflater.inflate(R.layout.fragment_base, container, false);

        // Tells the host which navigation entry matches this screen: bookmark for BOOKMARK, hidden
        // for anything else.
        if(getActivity() instanceof NavigationViewActivity)
        {
            ((NavigationViewActivity)getActivity()).onFragmentTransactionTo(null,type == ItemListFragment.Type.BOOKMARK ? R.id.nav_bookmark : R.id.nav_hidden);
        }

        // The child list replaces the one a recreated view or a restore left behind, so there is
        // one list, and it has this fragment as listener.
        fragment = ItemListFragment.newInstance(0, type);
        fragment.setListener(BaseFragment.this);
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.bookmark_layout, fragment, "")
                .commit();

        return view;
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        try {
            // The host activity must implement the interaction interface; a failed cast is
            // rethrown with a message naming the activity.
            mListener = (OnBaseFragmentInteractionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnBaseFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public boolean onItemClick(Item item) {
        // While an action mode is running, clicks are consumed here by returning true, and no
        // folder is opened.
        if (actionMode != null) {
            return true;
        }
        // mListener is null after onDetach. Non-folder items fall through and return false.
        if (mListener != null) {
            if (item.getType() == Item.ItemType.FOLDER) {
                mListener.onFolderClick(item.getDbID());
            }
        }
        return false;
    }

    @Override
    public boolean onItemLongClick(Item item) {
        if (actionMode != null) {
            return true;
        }

        // The returned mode is kept, and while it is non-null further long clicks return true
        // without starting a second mode.
        actionMode = getActivity().startActionMode(new ActionMode.Callback() {
            // Called when the action mode is created; startActionMode() was called
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                // Inflate a menu resource providing context menu items
                MenuInflater inflater = mode.getMenuInflater();
                inflater.inflate(R.menu.action_home, menu);
                mMenu = menu;
                // Hides copy, share, hide, done, bookmark and move, so delete is the only action
                // handled in onActionItemClicked.
                menu.findItem(R.id.action_copy).setVisible(false);
                menu.findItem(R.id.action_share).setVisible(false);
                menu.findItem(R.id.action_hide).setVisible(false);
                menu.findItem(R.id.action_done).setVisible(false);
                menu.findItem(R.id.action_bookmark).setVisible(false);
                menu.findItem(R.id.action_move).setVisible(false);
                return true;
            }

            // Called each time the action mode is shown. Always called after onCreateActionMode, but
            // may be called multiple times if the mode is invalidated.
            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // The status bar colour can only be set on API 21 and above.
                    getActivity().getWindow().setStatusBarColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryDark));
                }
                return true; // Return false if nothing is done
            }

            // Called when the user selects a contextual menu item
            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_delete:
                        // The plural form follows the number of selected items. For example, three
                        // selected picks the form for three, and one picks the singular.
                        String title = getResources().
                                getQuantityString(type == ItemListFragment.Type.BOOKMARK ? R.plurals.delete_bookmark
                                                : R.plurals.delete_hidden,
                                        GlobalData.getI().getSelectedItems().size());
                        showDeleteMessageDialog(title);
                        return true;
                    default:
                        return false;
                }
            }

            // Called when the user exits the action mode
            @Override
            public void onDestroyActionMode(ActionMode mode) {
                onActionModeDestroyed();
            }
        });
        return false;
    }

    @Override
    public boolean onItemMove(Item item) {
        return false;
    }


    protected void onActionModeDestroyed() {
        // The selection is copied before the shared list is cleared, so the loop still has every
        // item to notify once the selection is empty.
        List<GlobalData.ItemWithFragment> items = new ArrayList<>();
        items.addAll(GlobalData.getI().getSelectedItems());
        GlobalData.getI().clearSelectedItemList();
        for (GlobalData.ItemWithFragment i : items) {
            i.fragment.notifyItemChanged(i.item);
        }
        // Resetting to null lets the next long click start a new mode.
        actionMode = null;
        mMenu = null;
    }

    protected void showDeleteMessageDialog(String title) {
        DialogCreater.getDeleteMessageDialog(getActivity(), title, new DialogButtonListener() {
            @Override
            public void onPositiveButtonClick(DialogInterface dialog, int which) {
                // Deletion must run before finish(). Finishing ends the mode, which calls
                // onActionModeDestroyed and clears the shared selection, leaving nothing to
                // delete.
                deleteMessages();
                if (actionMode != null)
                    actionMode.finish();
            }

            @Override
            public void onNegativeButtonClick(DialogInterface dialog, int which) {

            }

            @Override
            public void onNeutralButtonClick(DialogInterface dialog, int which) {

            }
        }).show();

    }

    protected void deleteMessages() {
        List<GlobalData.ItemWithFragment> selectedItems = GlobalData.getI().getSelectedItems();
        // The database ids are collected for the bulk BookmarkDbHelper delete in the bookmark
        // case.
        List<Integer> items = new ArrayList<>(selectedItems.size());
        // A type other than BOOKMARK clears the hidden flag instead of the bookmark flag.
        boolean isBookMark = type == ItemListFragment.Type.BOOKMARK;
        for (int i = 0; i < selectedItems.size(); i++) {
            Item item = selectedItems.get(i).item;
            items.add(item.getDbID());
            if (isBookMark) {
                ItemsDbHelper.i.updateEntry(item.getDbID(), ItemsDbHelper.FIELD_BOOKMARK, 0);
            } else {
                ItemsDbHelper.i.updateEntry(item.getDbID(), ItemsDbHelper.FIELD_HIDDEN, 0);
            }
            // Each item is removed from the child list inside the loop, and the cursor is
            // refreshed once after it.
            fragment.deleteMessage(item);
        }

        fragment.updateCursor();
        if (isBookMark) {
            BookmarkDbHelper.i.deleteEntries(items);
            // The count is passed twice: once to pick the plural form and once as the format
            // argument for the message.
            Toast.makeText(getActivity(), getResources().getQuantityString(R.plurals.bookmark_delete, selectedItems.size(), selectedItems.size()), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getActivity(), getResources().getQuantityString(R.plurals.hidden_delete, selectedItems.size(), selectedItems.size()), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void setTitle(String s) {
        // Only acts while a mode is running. When the selection drops to zero, the mode is
        // finished, which also clears its state through onActionModeDestroyed.
        if (actionMode != null) {
            actionMode.setTitle(s);
            if (GlobalData.getI().getSelectedItems().size() == 0)
                actionMode.finish();
        }

    }

    /**
     * Implemented by the host activity, which receives the database id of a clicked folder.
     */
    public interface OnBaseFragmentInteractionListener {
        void onFolderClick(int itemDbID);
    }
}

/*
 * Shows one stored text message and lets the user swipe among the text items that share its
 * parent, each page being an ItemDetailFragment built from a database id. The id and pid extras of
 * the launching intent pick the message and its parent, ItemsDbHelper supplies the entry and the
 * page list, and the pager opens on that message. When a page is selected, onPageSelected reloads
 * id and item, updates the share text and rebuilds the menu. Copy, bookmark, hide and delete act
 * on that message, and after a bookmark or hide the entry is reloaded so the menu's visibility
 * rules match the stored flags.
 */
package com.quaterex.texa.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.ShareActionProvider;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.quaterex.texa.R;
import com.quaterex.texa.db.BookmarkDbHelper;
import com.quaterex.texa.db.ItemsDbHelper;
import com.quaterex.texa.dialogs.DialogButtonListener;
import com.quaterex.texa.dialogs.DialogCreater;
import com.quaterex.texa.fragment.ItemDetailFragment;
import com.quaterex.texa.models.Item;
import com.quaterex.texa.utils.MyPrefHandler;
import com.quaterex.texa.utils.MyUtils;

import java.util.List;

/**
 * An activity representing a single Item detail screen.
 */
public class ItemDetailActivity extends AppCompatActivity {
    /**
     * Database id of the message the actions apply to: the "id" extra at start, 1 when the extra
     * is absent, then the selected page's id.
     */
    private int id;
    /**
     * Parent whose text items fill the pager, from the "pid" extra, 1 when absent.
     */
    private int pId;
    protected ViewPager pager;
    protected PagerAdapter adapter;
    private ShareActionProvider shareActionProvider;
    private Intent myShareIntent;
    /**
     * Entry for id, read again after every write so that onCreateOptionsMenu sees the current
     * bookmark and hidden flags.
     */
    private Item item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (getIntent() != null) {
            id = getIntent().getIntExtra("id", 1);
            pId = getIntent().getIntExtra("pid", 1);
        }
        super.onCreate(savedInstanceState);

        // A null entry means no row exists for id; the else branch then leaves through
        // onBackPressed without setting any layout.
        item = ItemsDbHelper.i.getEntry(id);
        if (item != null) {
            setContentView(R.layout.activity_item_detail);
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);

            pager = (ViewPager) findViewById(R.id.view_pager);
            // Pages are the text items under parent pId; hidden ones only in hidden mode, except
            // the opened item. Its index becomes the start page, or page 0 when id is not in that list.
            List<Item> messages = ItemsDbHelper.i.getItemsOfTypeWithParentId(pId, Item.ItemType.TEXT, true);
            // Walks backwards so remove(i) never shifts an index that is still to be checked.
            for (int i = messages.size() - 1; i >= 0; i--) {
                if (messages.get(i).isHidden() && messages.get(i).getDbID() != id && !MyPrefHandler.getHiddenStatus())
                    messages.remove(i);
            }
            // Example: if ids [3, 5, 8] remain and id is 5, pos becomes 1; if id is 9, pos stays
            // 0.
            int pos = 0, max = messages.size();
            for (int i = 0; i < max; i++) {
                if (messages.get(i).getDbID() == id) {
                    pos = i;
                    break;
                }
            }
            pager.setAdapter(new ItemDetailAdapter(getSupportFragmentManager(), messages));
            pager.setCurrentItem(pos);
            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // The menu, the share text and every action follow the message on screen.
                    item = ItemsDbHelper.i.getEntry(messages.get(position).getDbID());
                    id = item.getDbID();
                    myShareIntent.putExtra(Intent.EXTRA_TEXT, item.getContent());
                    // Rebuilding the menu reapplies the bookmark and hide visibility for the newly
                    // shown message.
                    invalidateOptionsMenu();
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // Show the Up button in the action bar.
            if (getSupportActionBar() != null)
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            myShareIntent = new Intent(Intent.ACTION_SEND);
            myShareIntent.setType("text/plain");
            // onPageSelected replaces the shared text when another page is swiped to.
            myShareIntent.putExtra(Intent.EXTRA_TEXT, item.getContent());


            // The swipe hint is shown only while PREF_IS_FIRST_TIME_DETAIL is true.
            if (MyPrefHandler.readBooleanFromPreference(MyPrefHandler.PREF_IS_FIRST_TIME_DETAIL)) {
                Toast.makeText(getApplicationContext(), R.string.swipe_left_right, Toast.LENGTH_SHORT).show();
            }

        } else {
            onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.action_home, menu);
        // Move and done are always hidden here; bookmark shows only while the item is not
        // bookmarked, hide only in hidden mode while the item is not hidden.
        MenuItem menuItem = menu.findItem(R.id.action_move);
        menuItem.setVisible(false);


        menuItem = menu.findItem(R.id.action_bookmark);
        menuItem.setVisible((item.isBookmark() == false));

        menuItem = menu.findItem(R.id.action_hide);
        menuItem.setVisible((MyPrefHandler.readBooleanFromPreference(MyPrefHandler.PREF_HIDDEN_MODE)
                && (item.isHidden() == false)));


        menuItem = menu.findItem(R.id.action_done);
        menuItem.setVisible(false);

        menuItem = menu.findItem(R.id.action_share);
        // The provider gets myShareIntent, the same object onPageSelected writes the current
        // message's text into.
        shareActionProvider = (ShareActionProvider) MenuItemCompat
                .getActionProvider(menuItem);
        shareActionProvider.setShareIntent(myShareIntent);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue;
        // Each handled action returns true; ids not listed here go to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                retValue = true;
                break;

            case R.id.action_copy:
                copyMessage();
                retValue = true;
                break;

            case R.id.action_share:
                shareMessage();
                retValue = true;
                break;

            case R.id.action_delete:
                openDeleteMessagePopUp();
                retValue = true;
                break;

            case R.id.action_bookmark:
                bookmarkMessages();
                retValue = true;
                break;

            case R.id.action_hide:
                hideMessages();
                retValue = true;
                break;
            default:
                retValue = super.onOptionsItemSelected(item);
                break;
        }
        return retValue;
    }

    /**
     * The message is deleted only from the positive button; the negative and neutral buttons only
     * close the dialog.
     */
    private void openDeleteMessagePopUp() {
        @SuppressWarnings("ConstantConditions")
        Dialog dialog = DialogCreater.getDeleteMessageDialog(this,
                getString(R.string.delete_message), new DialogButtonListener() {
                    @Override
                    public void onPositiveButtonClick(DialogInterface dialog, int which) {
                        deleteMessages();
                    }

                    @Override
                    public void onNegativeButtonClick(DialogInterface dialog, int which) {

                    }

                    @Override
                    public void onNeutralButtonClick(DialogInterface dialog, int which) {

                    }
                });
        dialog.show();
    }

    private void shareMessage() {

    }


    private void copyMessage() {
        // Copies the content of the message on screen.
        MyUtils.copyTextToClipBoard(this, item.getContent());
        // Quantity 1 selects the singular plural form and the extra argument 1 fills its count
        // placeholder.
        Toast.makeText(this,
                getResources().getQuantityString(R.plurals.item_copied,
                        1,
                        1), Toast.LENGTH_SHORT).show();
    }


    /**
     * Writes twice: the entry's "bookmark" column becomes 1 and id is added to the bookmark table.
     * The menu then follows the message's new state.
     */
    private void bookmarkMessages() {
        ItemsDbHelper.i.updateEntry(item.getDbID(),
                ItemsDbHelper.FIELD_BOOKMARK, 1);
        BookmarkDbHelper.i.addEntryInTable(id);
        // After the reload the bookmark flag is set, so the rebuilt menu hides the bookmark
        // action.
        item = ItemsDbHelper.i.getEntry(id);
        invalidateOptionsMenu();
        Toast.makeText(this,
                getResources().getQuantityString(R.plurals.item_bookmark,
                        1,
                        1), Toast.LENGTH_SHORT).show();
    }

    private void deleteMessages() {
        // Deletes the row for id and ends the screen instead of dropping a single page from the
        // pager.
        ItemsDbHelper.i.deleteEntry(id);
        finish();
        Toast.makeText(this,
                getResources().getQuantityString(R.plurals.item_delete,
                        1,
                        1), Toast.LENGTH_SHORT).show();
    }

    /**
     * Only the "hidden" column changes; no other table is touched. The menu then follows the
     * message's new state.
     */
    private void hideMessages() {
        ItemsDbHelper.i.updateEntry(item.getDbID(),
                ItemsDbHelper.FIELD_HIDDEN, 1);
        // With the hidden flag now set, the rebuilt menu no longer offers the hide action.
        item = ItemsDbHelper.i.getEntry(id);
        invalidateOptionsMenu();
        Toast.makeText(this,
                getResources().getQuantityString(R.plurals.item_hide,
                        1,
                        1), Toast.LENGTH_SHORT).show();
    }


    /**
     * Pager adapter over the filtered message list; each page fragment is made only from its
     * item's database id.
     */
    public class ItemDetailAdapter extends FragmentStatePagerAdapter {

        protected List<Item> items;

        public ItemDetailAdapter(FragmentManager fm, List<Item> messages) {
            super(fm);
            this.items = messages;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes notifyDataSetChanged rebuild every page instead of
            // keeping existing fragments in place.
            return POSITION_NONE;
        }

        public void updateList() {
            notifyDataSetChanged();
        }

        /**
         * Replaces the list without notifying the pager; updateList() must be called afterwards
         * for the pages to change.
         */
        public void updateList(List<Item> nList) {
            items = nList;
        }

        public List<Item> getItems() {
            return items;
        }

        @Override
        public Fragment getItem(int position) {
            // Called by the pager whenever a page at this position has to be built.
            return ItemDetailFragment.newInstance(items.get(position).getDbID());
        }
    }
}

/*
 * Tests the main screen. Folders open as tabs, and the last one opened is remembered. Hidden items
 * show only in hidden mode. Taps are delivered once. The FAB dialogs create folders and messages
 * in the folder on screen, or refuse empty and duplicate ones. A long press starts a selection
 * that can be deleted, bookmarked, hidden or moved. Shared text fills the new-message dialog.
 * Showcases appear on the first start and the first drawer opening. The FAB menu hides on
 * scrolling down. The helpers read tab titles, item titles and showcase counts from the views.
 */
package com.quaterex.texa.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.quaterex.texa.AppTest;
import com.quaterex.texa.R;
import com.quaterex.texa.activities.ItemDetailActivity;
import com.quaterex.texa.activities.NavigationViewActivity;
import com.quaterex.texa.adapter.ItemsAdapter;
import com.quaterex.texa.db.ItemsDbHelper;
import com.quaterex.texa.global.GlobalData;
import com.quaterex.texa.models.Item;
import com.quaterex.texa.utils.MyPrefHandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends AppTest {

    @Test
    public void foldersOpenAsTabsAndTheLastOneOpensNextTime() {
        NavigationViewActivity main = startMainScreen();
        int ideas = idOf("Ideas");
        // Sub inside Ideas lets the test open a third tab.
        ItemsDbHelper.i.addEntryInTable(new Item.ItemBuilder(ideas, 0, Item.ItemType.FOLDER).setTitle("Sub").build());

        row(main, "Ideas").performClick();
        settle();
        assertEquals("[Home, Ideas]", tabs(main));
        assertEquals(ideas, MyPrefHandler.readIntegerFromPreference(MyPrefHandler.PREF_LAST_HOME_ITEM_ID));
        row(main, "Sub").performClick();
        settle();
        assertEquals("[Home, Ideas, Sub]", tabs(main));

        // Opening Ideas again from Home drops the tabs after it: Home, Ideas, Sub becomes Home,
        // Ideas.
        main.getTabLayout().getTabAt(0).select();
        settle();
        row(main, "Ideas").performClick();
        settle();
        assertEquals("[Home, Ideas]", tabs(main));

        // A fresh screen reopens the folder stored as the last Home item.
        assertEquals("[Home, Ideas]", tabs(startMainScreen()));
    }

    @Test
    public void hiddenItemsShowOnlyInHiddenModeWithTheirOverlay() {
        startMainScreen();
        ItemsDbHelper.i.updateEntry(idOf("Jokes"), ItemsDbHelper.FIELD_HIDDEN, 1);
        NavigationViewActivity main = startMainScreen();
        // Six seeded items with Jokes hidden leaves five rows.
        assertEquals(5, currentGrid(main).getAdapter().getItemCount());

        // Only the preference changes. After the settle, the grid shows Jokes again with its
        // overlay.
        MyPrefHandler.writeBooleanToPreference(MyPrefHandler.PREF_HIDDEN_MODE, true);
        settle();
        assertEquals(View.VISIBLE, row(main, "Jokes").findViewById(R.id.overlay_hidden).getVisibility());
        assertEquals(View.GONE, row(main, "Ideas").findViewById(R.id.overlay_hidden).getVisibility());
    }

    @Test
    public void aTapReachesTheScreenOnce() {
        NavigationViewActivity main = startMainScreen();
        shadowOf(main).clearNextStartedActivities();
        tap(row(main, "Title"));
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(ItemDetailActivity.class.getName(), detail.getComponent().getClassName());
        // A second pop returns null, so the tap started exactly one activity.
        assertNull(shadowOf(main).getNextStartedActivity());

        // A click while the grid waits for its next layout has no position and is ignored.
        View title = row(main, "Title");
        currentGrid(main).getAdapter().notifyDataSetChanged();
        title.performClick();
        assertNull(shadowOf(main).getNextStartedActivity());

        row(main, "Jokes").performLongClick();
        tap(row(main, "Quotes"));
        // The long press selects Jokes, and a tap during selection adds Quotes.
        assertEquals(2, GlobalData.getI().getSelectedItems().size());
    }

    @Test
    public void newFolderAndMessageGoIntoTheFolderOnScreen() {
        NavigationViewActivity main = startMainScreen();
        row(main, "Work").performClick();
        settle();

        // A Home cursor is held open across the insert, and the test expects it to stay readable
        // afterwards.
        Cursor held = ItemsDbHelper.i.getItemOfParentId(Item.HOME_ID, true);
        AlertDialog dialog = openNewItemDialog(main, R.id.fab_new_folder);
        ((EditText) dialog.findViewById(R.id.title)).setText("Meetings");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(held.moveToFirst());
        held.close();
        dialog = openNewItemDialog(main, R.id.fab_new_message);
        ((EditText) dialog.findViewById(R.id.content)).setText("Call me back");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();

        // Each entry is its title followed by its content, so these strings show the folder's
        // content and the message's title are empty.
        assertEquals("[Meetings, Call me back]", titlesAndContents(idOf("Work")));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void emptyAndDuplicateItemsShowTheirToastAndKeepTheDialog() {
        NavigationViewActivity main = startMainScreen();
        int rows = ItemsDbHelper.i.getNumberOfEntries();
        int ideas = idOf("Ideas");

        // A whitespace-only title counts as empty.
        assertRefused(main, R.id.fab_new_folder, "  ", "", R.string.title_empty);
        assertRefused(main, R.id.fab_new_folder, "Ideas", "", R.string.folder_present);
        assertRefused(main, R.id.fab_new_message, "", " ", R.string.message_empty);
        // A message whose title and content match the seeded message is refused as already
        // present.
        assertRefused(main, R.id.fab_new_message, "Title", "You can add any text message here.", R.string.folder_present);
        assertEquals(rows, ItemsDbHelper.i.getNumberOfEntries());
        assertEquals(ideas, idOf("Ideas"));
        // The query order is not alphabetical; Title comes last.
        assertEquals("[Ideas, Jokes, Quotes, Status, Work, Title]", titlesOf(ItemsDbHelper.i.getEntriesFromCursor(
                ItemsDbHelper.i.getItemOfParentId(Item.HOME_ID, false))));
    }

    @Test
    public void longPressCountsTheSelectionAndDeleteRemovesAFolderWithAllItHolds() {
        NavigationViewActivity main = startMainScreen();
        int ideas = idOf("Ideas");
        ItemsDbHelper.i.addEntryInTable(new Item.ItemBuilder(ideas, 0, Item.ItemType.FOLDER).setTitle("Sub").build());
        ItemsDbHelper.i.addEntryInTable(new Item.ItemBuilder(idOf("Sub"), 0, Item.ItemType.TEXT).setContent("deep").build());

        row(main, "Ideas").performLongClick();
        row(main, "Jokes").performClick();
        HomeFragment home = home(main);
        // The action mode title carries a leading space before the count.
        assertEquals(" 2", home.actionMode.getTitle().toString());
        home.mMenu.performIdentifierAction(R.id.action_delete, 0);
        confirm();
        settle();

        // Home with its six children plus Sub and deep makes nine rows. Deleting Ideas with
        // everything inside it, and Jokes, removes four and leaves five.
        assertEquals(5, ItemsDbHelper.i.getNumberOfEntries());
        assertTrue(ItemsDbHelper.i.getEntriesForField(ItemsDbHelper.FIELD_CONTENT, "deep").isEmpty());
        assertNull(home.actionMode);
        // Six seeded rows minus Ideas and Jokes leaves four in the grid.
        assertEquals(4, currentGrid(main).getAdapter().getItemCount());
    }

    @Test
    public void bookmarkFlagsTheSelection() {
        NavigationViewActivity main = startMainScreen();
        row(main, "Jokes").performLongClick();
        home(main).mMenu.performIdentifierAction(R.id.action_bookmark, 0);
        assertTrue(ItemsDbHelper.i.getEntry(idOf("Jokes")).isBookmark());
    }

    @Test
    public void hidingSeveralItemsAtOnceTakesThemAllOffTheGrid() {
        NavigationViewActivity main = startMainScreen();
        row(main, "Jokes").performLongClick();
        row(main, "Quotes").performClick();
        row(main, "Work").performClick();
        home(main).mMenu.performIdentifierAction(R.id.action_hide, 0);
        settle();

        assertTrue(ItemsDbHelper.i.getEntry(idOf("Work")).isHidden());
        // Three of the six are hidden, leaving Ideas, Status and Title in adapter order.
        assertEquals("[Ideas, Status, Title]", titlesOf(((ItemsAdapter) currentGrid(main).getAdapter()).getItems()));
    }

    @Test
    public void moveTakesTheSelectionToTheFolderOnScreen() {
        NavigationViewActivity main = startMainScreen();
        ItemsDbHelper.i.addEntryInTable(new Item.ItemBuilder(idOf("Work"), 0, Item.ItemType.FOLDER).setTitle("Drafts").build());
        row(main, "Title").performLongClick();
        HomeFragment home = home(main);
        // After the move action is chosen, opening Work makes it the target, and done performs the
        // move.
        home.mMenu.performIdentifierAction(R.id.action_move, 0);
        row(main, "Work").performClick();
        settle();
        assertEquals(main.getString(R.string.move_here), home.actionMode.getTitle().toString());
        home.mMenu.performIdentifierAction(R.id.action_done, 0);
        settle();

        assertEquals(idOf("Work"), ItemsDbHelper.i.getEntry(idOf("Title")).getParentID());
        assertEquals("[Home, Work]", tabs(main));

        // A folder is not moved into a folder inside it.
        row(main, "Drafts").performClick();
        settle();
        ViewPager pager = main.findViewById(R.id.navigation_view_pager);
        pager.setCurrentItem(0);
        settle();
        // Work is selected from the Home page, and the move targets page 2, which is Drafts inside
        // Work. The move is refused and Work stays under Home.
        row(main, "Work").performLongClick();
        home.mMenu.performIdentifierAction(R.id.action_move, 0);
        pager.setCurrentItem(2);
        home.mMenu.performIdentifierAction(R.id.action_done, 0);
        settle();
        assertEquals(Item.HOME_ID, ItemsDbHelper.i.getEntry(idOf("Work")).getParentID());
        assertEquals("0 items moved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharedTextFillsTheNewMessageDialog() {
        startMainScreen();
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, "Greeting").putExtra(Intent.EXTRA_TEXT, "Hello there");
        // The shared subject fills the title and the shared text fills the content.
        NavigationViewActivity main = Robolectric.buildActivity(NavigationViewActivity.class, share).setup().get();
        settle();

        AlertDialog dialog = openNewItemDialog(main, R.id.fab_new_message);
        assertEquals("Greeting", ((EditText) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals("Hello there", ((EditText) dialog.findViewById(R.id.content)).getText().toString());
    }

    @Test
    public void spotlightsShowOnTheFirstStartAndTheFirstDrawerOpening() {
        NavigationViewActivity main = startMainScreen();
        // One showcase on the first start, a second at the first drawer opening, none on a reopen,
        // and none on a later screen.
        assertEquals(1, showcases(main.getWindow().getDecorView()));
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(Gravity.START, false);
        assertEquals(2, showcases(main.getWindow().getDecorView()));
        drawer.closeDrawer(Gravity.START, false);
        drawer.openDrawer(Gravity.START, false);
        assertEquals(2, showcases(main.getWindow().getDecorView()));
        assertEquals(0, showcases(startMainScreen().getWindow().getDecorView()));
    }

    @Test
    public void theFabMenuHidesOnScrollingDownAndShowsOnScrollingUp() {
        startMainScreen();
        // Thirty more messages make the grid tall enough to scroll.
        for (int i = 0; i < 30; i++) {
            ItemsDbHelper.i.addEntryInTable(new Item.ItemBuilder(Item.HOME_ID, 0, Item.ItemType.TEXT).setContent("note " + i).build());
        }
        NavigationViewActivity main = startMainScreen();
        RecyclerView grid = currentGrid(main);

        grid.scrollBy(0, 300);
        // The looper clock is advanced a second before the GONE check. The upward scroll is
        // checked without waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, main.getFabMenu().getVisibility());
        grid.scrollBy(0, -100);
        assertEquals(View.VISIBLE, main.getFabMenu().getVisibility());
    }

    private static HomeFragment home(NavigationViewActivity main) {
        return (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_navigation_view);
    }

    private static String tabs(NavigationViewActivity main) {
        List<String> titles = new ArrayList<>();
        TabLayout tabs = main.getTabLayout();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTabAt(i).getText().toString());
        }
        return titles.toString();
    }

    private static String titlesOf(List<Item> items) {
        List<String> titles = new ArrayList<>();
        for (Item item : items) {
            titles.add(item.getTitle());
        }
        return titles.toString();
    }

    private static String titlesAndContents(int folder) {
        List<String> texts = new ArrayList<>();
        for (Item item : ItemsDbHelper.i.getEntriesFromCursor(ItemsDbHelper.i.getItemOfParentId(folder, false))) {
            texts.add(item.getTitle() + item.getContent());
        }
        return texts.toString();
    }

    private static int showcases(View view) {
        // Counts ShowcaseView instances recursively through the whole view tree under the given
        // view.
        int count = view instanceof ShowcaseView ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                count += showcases(((ViewGroup) view).getChildAt(i));
            }
        }
        return count;
    }

    private static AlertDialog openNewItemDialog(NavigationViewActivity main, int fab) {
        main.findViewById(fab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void assertRefused(NavigationViewActivity main, int fab, String title, String content, int toast) {
        AlertDialog dialog = openNewItemDialog(main, fab);
        ((EditText) dialog.findViewById(R.id.title)).setText(title);
        ((EditText) dialog.findViewById(R.id.content)).setText(content);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(toast), ShadowToast.getTextOfLatestToast());
        // A refused entry keeps its dialog. Dismissing it makes the next openNewItemDialog read a
        // new dialog.
        assertTrue(dialog.isShowing());
        dialog.dismiss();
    }
}

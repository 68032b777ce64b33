/*
 * Tests ItemDetailActivity, which pages through the messages of a folder. seed adds Alpha and Beta
 * to Home. open clicks a row and builds the detail activity from the intent that the click
 * recorded. The toolbar tests check that copy, share, delete, bookmark and hide act on the page
 * currently shown, and that bookmark and hide are offered or withheld by the message's state and
 * by hidden mode.
 */
package com.quaterex.texa.activities;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.SubMenu;
import android.widget.TextView;

import com.quaterex.texa.AppTest;
import com.quaterex.texa.R;
import com.quaterex.texa.db.ItemsDbHelper;
import com.quaterex.texa.fragment.HomeFragment;
import com.quaterex.texa.models.Item;
import com.quaterex.texa.utils.MyPrefHandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DetailTest extends AppTest {

    /** The main screen with the messages Alpha and Beta added to Home, after its own Title. */
    private static NavigationViewActivity seed() {
        // The first screen exists only so the inserts follow it. The second call returns a screen
        // built afterwards, whose grid includes the Alpha and Beta rows.
        startMainScreen();
        for (String name : new String[]{"Alpha", "Beta"}) {
            ItemsDbHelper.i.addEntryInTable(new Item.ItemBuilder(Item.HOME_ID, 0, Item.ItemType.TEXT)
                    .setTitle(name).setContent(name.toLowerCase() + " text").build());
        }
        return startMainScreen();
    }

    private static ItemDetailActivity open(String title) {
        return open(seed(), title);
    }

    /** Opens the detail screen the way a tap on the message's row does. */
    private static ItemDetailActivity open(NavigationViewActivity main, String title) {
        // Clearing first makes getNextStartedActivity return the intent from this click and not an
        // older one.
        shadowOf(main).clearNextStartedActivities();
        row(main, title).performClick();
        // Robolectric only records the started intent, so the activity is built here from that
        // intent.
        ItemDetailActivity detail = Robolectric.buildActivity(ItemDetailActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // Runs posted main-thread work, such as the pager creating its fragments, before the
        // caller reads views.
        shadowOf(Looper.getMainLooper()).idle();
        return detail;
    }

    private static Menu menu(ItemDetailActivity detail) {
        // Idling lets a pending menu rebuild, for example after invalidateOptionsMenu, finish
        // before the menu is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((Toolbar) detail.findViewById(R.id.toolbar)).getMenu();
    }

    private static String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads the text of the first clip item; this throws if nothing was copied.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void pagesAreTheFolderMessagesFromTheOneTapped() {
        ItemDetailActivity detail = open("Alpha");
        ViewPager pager = detail.findViewById(R.id.view_pager);
        // Home holds the seeded message Title plus Alpha and Beta, so there are three pages with
        // Alpha at index 1. Folders get no page.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        android.support.v4.app.Fragment page = (android.support.v4.app.Fragment) pager.getAdapter().instantiateItem(pager, 1);
        assertEquals("alpha text", ((TextView) page.getView().findViewById(R.id.content)).getText().toString());
    }

    @Test
    public void outsideHiddenModeOnlyTheOpenedHiddenMessageHasAPage() {
        NavigationViewActivity main = seed();
        row(main, "Beta").performLongClick();
        ((HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_navigation_view))
                .mMenu.performIdentifierAction(R.id.action_hide, 0);
        settle();
        ViewPager pager = open(main, "Alpha").findViewById(R.id.view_pager);
        // Beta is hidden and hidden mode is off, so only two pages exist. The request for index 2
        // leaves the pager on index 1.
        pager.setCurrentItem(2);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());

        // The Bookmarks screen opens a hidden message the same way.
        Intent hidden = new Intent(main, ItemDetailActivity.class).putExtra("id", idOf("Beta")).putExtra("pid", Item.HOME_ID);
        pager = Robolectric.buildActivity(ItemDetailActivity.class, hidden).setup().get().findViewById(R.id.view_pager);
        // Opened directly by its id, hidden Beta does get a page, at index 2 of 3.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void copyPutsTheMessageOnTheClipboard() {
        ItemDetailActivity detail = open("Alpha");
        menu(detail).performIdentifierAction(R.id.action_copy, 0);
        assertEquals("alpha text", clipboard());
        assertEquals("1 message copied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsTheTextOfTheMessageOnScreen() {
        ItemDetailActivity detail = open("Alpha");
        ((ViewPager) detail.findViewById(R.id.view_pager)).setCurrentItem(2);
        Menu menu = menu(detail);
        menu.performIdentifierAction(R.id.action_share, 0);
        // The share item carries a submenu of targets; the first target is chosen.
        SubMenu targets = menu.findItem(R.id.action_share).getSubMenu();
        targets.performIdentifierAction(targets.getItem(0).getItemId(), 0);
        Intent sent = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("beta text", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void deleteAsksThenRemovesTheMessageAndCloses() {
        ItemDetailActivity detail = open("Alpha");
        int id = idOf("Alpha");
        menu(detail).performIdentifierAction(R.id.action_delete, 0);
        // Delete only asks; the entry stays until confirm() answers the dialog.
        confirm();
        assertNull(ItemsDbHelper.i.getEntry(id));
        assertEquals("1 item deleted", ShadowToast.getTextOfLatestToast());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void bookmarkIsOfferedUntilTheMessageIsBookmarked() {
        ItemDetailActivity detail = open("Alpha");
        assertTrue(menu(detail).findItem(R.id.action_bookmark).isVisible());
        menu(detail).performIdentifierAction(R.id.action_bookmark, 0);
        assertTrue(ItemsDbHelper.i.getEntry(idOf("Alpha")).isBookmark());
        assertFalse(menu(detail).findItem(R.id.action_bookmark).isVisible());
    }

    @Test
    public void hideIsOfferedOnlyInHiddenMode() {
        ItemDetailActivity detail = open("Alpha");
        assertFalse(menu(detail).findItem(R.id.action_hide).isVisible());
        MyPrefHandler.writeBooleanToPreference(MyPrefHandler.PREF_HIDDEN_MODE, true);
        // invalidateOptionsMenu makes the menu be prepared again, so it reads the new preference.
        detail.invalidateOptionsMenu();
        assertTrue(menu(detail).findItem(R.id.action_hide).isVisible());
        menu(detail).performIdentifierAction(R.id.action_hide, 0);
        assertTrue(ItemsDbHelper.i.getEntry(idOf("Alpha")).isHidden());
        assertFalse(menu(detail).findItem(R.id.action_hide).isVisible());
    }

    @Test
    public void afterASwipeTheMenuActsOnTheMessageOnScreen() {
        ItemDetailActivity detail = open("Alpha");
        // Beta is bookmarked directly in the database before the swipe, so the menu state checked
        // below belongs to Beta, not Alpha.
        ItemsDbHelper.i.updateEntry(idOf("Beta"), ItemsDbHelper.FIELD_BOOKMARK, 1);
        ((ViewPager) detail.findViewById(R.id.view_pager)).setCurrentItem(2);
        Menu menu = menu(detail);
        assertFalse(menu.findItem(R.id.action_bookmark).isVisible());
        menu.performIdentifierAction(R.id.action_copy, 0);
        assertEquals("beta text", clipboard());
        menu.performIdentifierAction(R.id.action_delete, 0);
        confirm();
        // Beta was inserted right after Alpha, so its id is taken as Alpha's plus one. Only Beta
        // is gone.
        assertNull(ItemsDbHelper.i.getEntry(idOf("Alpha") + 1));
        assertEquals("alpha text", ItemsDbHelper.i.getEntry(idOf("Alpha")).getContent());
    }

    @Test
    public void anIdWithNoMessageLeavesAtOnce() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ItemDetailActivity.class).putExtra("id", 999);
        // Only create() runs, so the finish must happen during onCreate for an id with no entry,
        // such as 999 here.
        assertTrue(Robolectric.buildActivity(ItemDetailActivity.class, intent).create().get().isFinishing());
    }
}

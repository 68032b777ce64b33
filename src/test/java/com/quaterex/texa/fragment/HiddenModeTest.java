/*
 * Tests hidden mode and the two drawer screens tied to it. Five taps on the drawer header open a
 * dialog that creates a password the first time and asks for it afterwards. While hidden mode is
 * on, five taps turn it off without asking. The forgot flow checks the stored answer before
 * setting a new password. Hidden mode survives a short pause but not a long one. Deleting from
 * Bookmarks removes the bookmark, and deleting from Hidden unhides the item. The helpers work on
 * the dialog that ShadowAlertDialog recorded last, and on the main field each test sets first.
 */
package com.quaterex.texa.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quaterex.texa.AppTest;
import com.quaterex.texa.R;
import com.quaterex.texa.activities.ItemDetailActivity;
import com.quaterex.texa.activities.NavigationViewActivity;
import com.quaterex.texa.db.BookmarkDbHelper;
import com.quaterex.texa.db.ItemsDbHelper;
import com.quaterex.texa.utils.MyPrefHandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HiddenModeTest extends AppTest {

    /**
     * Each test assigns this before calling any helper that reads it.
     */
    private NavigationViewActivity main;

    private void tapHeader(int times) {
        View header = ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0);
        for (int i = 0; i < times; i++) {
            header.performClick();
        }
        // One idle after all the taps lets the dialog or toast they trigger appear.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private static EditText field(int id) {
        return dialog().findViewById(id);
    }

    private static void press(int button) {
        // Idling after the press lets the follow-up dialog or toast show before the caller checks.
        dialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertToast(int text) {
        assertEquals(main.getString(text), ShadowToast.getTextOfLatestToast());
    }

    private boolean hiddenEntryShown() {
        return ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_hidden).isVisible();
    }

    private void enterPassword(String password) {
        field(R.id.password).setText(password);
        press(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void headerTapsCreateThenAskThePasswordAndToggleHiddenMode() {
        main = startMainScreen();
        ItemsDbHelper.i.updateEntry(idOf("Jokes"), ItemsDbHelper.FIELD_HIDDEN, 1);
        // The latest dialog is recorded before tapping. An unchanged one after four taps proves
        // four taps open nothing.
        AlertDialog before = dialog();
        tapHeader(4);
        assertSame(before, dialog());

        // Taps add up across calls: this fifth tap opens the create-password dialog.
        tapHeader(1);
        field(R.id.password).setText("secret");
        field(R.id.password_check).setText("secret");
        field(R.id.question).setText("Pet?");
        field(R.id.answer).setText("Rex");
        field(R.id.answer_check).setText("Rex");
        press(DialogInterface.BUTTON_POSITIVE);
        assertToast(R.string.password_set);

        // After the password is saved, the latest dialog is the password prompt. A wrong entry
        // keeps it showing.
        enterPassword("wrong");
        assertToast(R.string.wrong_password);
        assertTrue(dialog().isShowing());
        enterPassword("secret");
        assertToast(R.string.hidden_mode_enable);
        assertTrue(hiddenEntryShown());
        settle();
        assertEquals(View.VISIBLE, row(main, "Jokes").findViewById(R.id.overlay_hidden).getVisibility());

        // With hidden mode on, five taps turn it off with no prompt.
        tapHeader(5);
        assertToast(R.string.hidden_mode_disable);
        assertFalse(MyPrefHandler.getHiddenStatus());
        assertFalse(hiddenEntryShown());
    }

    @Test
    public void createPasswordFlagsEmptyAndUnmatchedFields() {
        main = startMainScreen();
        tapHeader(5);
        // Pressing save with every field empty flags all five fields.
        press(DialogInterface.BUTTON_POSITIVE);
        for (int id : new int[]{R.id.password, R.id.password_check, R.id.question, R.id.answer, R.id.answer_check}) {
            assertNotNull(field(id).getError());
        }

        field(R.id.password).setText("one");
        field(R.id.password_check).setText("two");
        field(R.id.question).setText("Pet?");
        field(R.id.answer).setText("Rex");
        field(R.id.answer_check).setText("Max");
        // Clears errors left from the previous press, so the checks below show that filled,
        // matching fields are not flagged again. Only the mismatched confirmations, two against
        // one and Max against Rex, are expected to be flagged.
        field(R.id.password).setError(null);
        field(R.id.answer).setError(null);
        press(DialogInterface.BUTTON_POSITIVE);
        assertNull(field(R.id.password).getError());
        assertNull(field(R.id.answer).getError());
        assertNotNull(field(R.id.password_check).getError());
        assertNotNull(field(R.id.answer_check).getError());
        assertTrue(dialog().isShowing());
        // A null read shows that no password was stored.
        assertNull(MyPrefHandler.readStringFromPreference(MyPrefHandler.PREF_HIDDEN_PASSWORD));
    }

    @Test
    public void forgotAsksTheQuestionThenSetsTheNewPassword() {
        // With a password, question and answer already stored, the fifth tap goes straight to the
        // password prompt.
        MyPrefHandler.writeStringToPreference(MyPrefHandler.PREF_HIDDEN_PASSWORD, "secret");
        MyPrefHandler.writeStringToPreference(MyPrefHandler.PREF_HIDDEN_QUESTION, "Pet?");
        MyPrefHandler.writeStringToPreference(MyPrefHandler.PREF_HIDDEN_ANSWER, "Rex");
        main = startMainScreen();
        tapHeader(5);
        // The neutral button starts the forgot flow, which shows the stored question.
        press(DialogInterface.BUTTON_NEUTRAL);
        assertEquals("Pet?", ((TextView) dialog().findViewById(R.id.instruction)).getText().toString());

        field(R.id.answer).setText("Max");
        press(DialogInterface.BUTTON_POSITIVE);
        assertToast(R.string.wrong_answer);
        field(R.id.answer).setText("Rex");
        // The right answer leads on to a dialog for the new password.
        press(DialogInterface.BUTTON_POSITIVE);
        field(R.id.password).setText("fresh");
        field(R.id.password_check).setText("fresh");
        press(DialogInterface.BUTTON_POSITIVE);
        assertToast(R.string.password_reset);

        tapHeader(5);
        enterPassword("fresh");
        assertTrue(MyPrefHandler.getHiddenStatus());
    }

    @Test
    public void hiddenModeIsClearedOnlyAfterALongPause() throws Exception {
        MyPrefHandler.writeBooleanToPreference(MyPrefHandler.PREF_TOUR_COMPLETE, true);
        ActivityController<NavigationViewActivity> controller = Robolectric.buildActivity(NavigationViewActivity.class).setup();
        // Hidden mode is turned on after setup, so the resumes below decide whether it stays.
        MyPrefHandler.writeBooleanToPreference(MyPrefHandler.PREF_HIDDEN_MODE, true);
        controller.pause().resume();
        assertTrue(MyPrefHandler.getHiddenStatus());

        controller.pause();
        Field timeOfPause = NavigationViewActivity.class.getDeclaredField("timeOfPause");
        timeOfPause.setAccessible(true);
        // Backdates the private pause time by 1000001 ms, which the test expects to count as a
        // long pause.
        timeOfPause.setLong(controller.get(), System.currentTimeMillis() - 1000001);
        controller.resume();
        assertFalse(MyPrefHandler.getHiddenStatus());
    }

    private RecyclerView openDrawerEntry(int entry) {
        openDrawerEntry(main, entry);
        // Both the Bookmarks and Hidden screens are looked up under bookmark_layout.
        return main.findViewById(R.id.bookmark_layout).findViewById(R.id.recycler_view);
    }

    /** Selects the row with a long press, then deletes the selection and confirms. */
    private void deleteSelected(View row) {
        // A long press starts selection, and the delete action comes from the current fragment's
        // menu.
        row.performLongClick();
        ((BaseFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_navigation_view))
                .mMenu.performIdentifierAction(R.id.action_delete, 0);
        confirm();
        settle();
    }

    @Test
    public void bookmarksListsBookmarkedItemsAndDeleteRemovesThem() {
        main = startMainScreen();
        for (String title : new String[]{"Jokes", "Quotes", "Title"}) {
            ItemsDbHelper.i.updateEntry(idOf(title), ItemsDbHelper.FIELD_BOOKMARK, 1);
            // A bookmark is flagged in the items table and also listed in the bookmark table.
            BookmarkDbHelper.i.addEntryInTable(idOf(title));
        }
        RecyclerView grid = openDrawerEntry(R.id.nav_bookmark);
        assertEquals(3, grid.getAdapter().getItemCount());

        deleteSelected(row(grid, "Jokes"));
        assertFalse(ItemsDbHelper.i.getEntry(idOf("Jokes")).isBookmark());
        assertEquals("1 item removed from bookmarks", ShadowToast.getTextOfLatestToast());
        // The ids left in the bookmark table are those of Quotes and Title, in that order.
        assertEquals(Arrays.asList(idOf("Quotes"), idOf("Title")), BookmarkDbHelper.i.getEntries(-1, false));
        assertEquals(2, grid.getAdapter().getItemCount());

        shadowOf(main).clearNextStartedActivities();
        // A message row opens the detail screen, while a folder row such as Quotes opens as a
        // second tab beside Home.
        row(grid, "Title").performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(ItemDetailActivity.class.getName(), detail.getComponent().getClassName());
        row(grid, "Quotes").performClick();
        settle();
        assertEquals(2, main.getTabLayout().getTabCount());
        assertEquals("Quotes", main.getTabLayout().getTabAt(1).getText().toString());

        // Back returns to the one bookmark list; after another drawer entry, back leaves.
        main.onBackPressed();
        settle();
        assertFalse(main.isFinishing());
        assertEquals(main.getString(R.string.bookmark), main.getToolbar().getTitle().toString());
        assertEquals(1, main.getSupportFragmentManager().getFragments().size());
        // The list's view is rebuilt on return, so the grid is looked up again.
        grid = main.findViewById(R.id.bookmark_layout).findViewById(R.id.recycler_view);
        assertEquals(2, grid.getAdapter().getItemCount());
        row(grid, "Quotes").performClick();
        settle();
        openDrawerEntry(R.id.nav_hidden);
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void hiddenScreenListsHiddenItemsAndDeleteUnhidesThem() {
        main = startMainScreen();
        ItemsDbHelper.i.updateEntry(idOf("Jokes"), ItemsDbHelper.FIELD_HIDDEN, 1);
        ItemsDbHelper.i.updateEntry(idOf("Title"), ItemsDbHelper.FIELD_HIDDEN, 1);
        // Hidden mode must be on for the Hidden screen to list the two hidden items.
        MyPrefHandler.writeBooleanToPreference(MyPrefHandler.PREF_HIDDEN_MODE, true);
        RecyclerView grid = openDrawerEntry(R.id.nav_hidden);
        assertEquals(2, grid.getAdapter().getItemCount());

        deleteSelected(row(grid, "Jokes"));
        assertFalse(ItemsDbHelper.i.getEntry(idOf("Jokes")).isHidden());
        // Deleting here clears the hidden flag, and the item stays in the database.
        assertEquals("1 item unhidden", ShadowToast.getTextOfLatestToast());
        assertEquals(1, grid.getAdapter().getItemCount());
    }
}

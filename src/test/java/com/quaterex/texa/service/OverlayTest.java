/*
 * Robolectric tests for the copy service's overlay, a panel window plus a chat head window that
 * CopyTracker adds when text is copied while another app is in the foreground. startTracker fakes
 * that foreground process and starts the service, and copy sets the clipboard and idles the main
 * looper so the service can react. windows, panel and chatHead read the shadow window manager and
 * rely on the panel being added before the chat head. The touch helpers replay down, move and up,
 * then advance the looper in 10 ms steps so delayed work runs. closeOverlay removes any remaining
 * views after each test.
 */
package com.quaterex.texa.service;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.TextView;

import com.quaterex.texa.AppTest;
import com.quaterex.texa.R;
import com.quaterex.texa.activities.MainActivity;
import com.quaterex.texa.activities.NavigationViewActivity;
import com.quaterex.texa.adapter.ItemsAdapter;
import com.quaterex.texa.db.ItemsDbHelper;
import com.quaterex.texa.models.Item;
import com.quaterex.texa.utils.MyPrefHandler;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OverlayTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private CopyTracker tracker;

    @After
    public void closeOverlay() {
        if (tracker != null) {
            tracker.removeView();
        }
    }

    /** Seeds the default items and starts the copy service, with another app in the foreground. */
    private void startTracker() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // A single foreground process from another package makes copies count as coming from
        // outside this app; ownProcess sets up the opposite case.
        ActivityManager.RunningAppProcessInfo other = new ActivityManager.RunningAppProcessInfo(
                "com.example.chat", 1, new String[]{"com.example.chat"});
        other.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(other));
        // Flags 0 and start id 1; one test later sends a second start with id 2.
        tracker = Robolectric.buildService(CopyTracker.class).create().startCommand(0, 1).get();
    }

    private void copy(String text) {
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("t", text));
        // Idling delivers the clip change to main-looper listeners before the test reads windows
        // or toasts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String clipboard() {
        // Assumes a primary clip is set; a null clip throws here.
        return ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** The overlay's windows: the panel, then the chat head. */
    private List<View> windows() {
        List<View> windows = new java.util.ArrayList<>();
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(tracker.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            // Only views whose context is the service or the application count, so windows of
            // activities started in the same test, such as MainActivity in startTracker, are left
            // out.
            if (view.getContext() == tracker || view.getContext() == app) {
                windows.add(view);
            }
        }
        return windows;
    }

    private View panel() {
        // Index 0 relies on the order the windows were added; with no overlay open this throws.
        return windows().get(0);
    }

    private View chatHead() {
        return windows().get(1);
    }

    private void touch(View view, float x, float y, float toX, float toY) {
        // The default wait is 1000 ms, which is 100 steps of 10 ms.
        touchFor(view, x, y, toX, toY, 1000);
    }

    /** Touches the view, then lets the given milliseconds pass, one 10 ms frame at a time. */
    private void touchFor(View view, float x, float y, float toX, float toY, long millis) {
        // Events at 0, 5 and 10 ms; equal start and end points make a tap, different ones a drag.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, toX, toY, 0));
        // E.g. millis 100 runs ten 10 ms steps of the main looper.
        for (long passed = 0; passed < millis; passed += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** Opens the panel from the chat head and lets its list load. */
    private RecyclerView openPanel() {
        // A tap on the chat head opens the panel; the list is then laid out by hand so that
        // panelRow can find its rows among the children.
        touch(chatHead(), 10, 10, 10, 10);
        settle();
        RecyclerView list = panel().findViewById(R.id.recycler_view);
        showAllRows(list);
        return list;
    }

    /** Lays the panel's list out tall enough for every row to exist. */
    private static void showAllRows(RecyclerView list) {
        // Exactly 320 by 2000 px. RecyclerView only creates children for rows that fit, so a short
        // layout would hide later rows from panelRow.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 2000);
    }

    private static View panelRow(RecyclerView list, String text) {
        // Scans only the attached children and matches the exact text of either the title or the
        // content view; the null check skips rows that lack one of the ids.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            for (int id : new int[]{R.id.title, R.id.content}) {
                TextView view = row.findViewById(id);
                if (view != null && text.equals(view.getText().toString())) {
                    return row;
                }
            }
        }
        throw new AssertionError("no row " + text);
    }

    private void click(int id) {
        // Only finds views inside the panel; for any other id findViewById returns null and this
        // throws.
        panel().findViewById(id).performClick();
        settle();
    }

    @Test
    public void textCopiedInAnotherAppShowsTheChatHeadWhichOpensThePanel() {
        startTracker();
        copy("hello");
        // After a copy both windows exist, but the panel is collapsed to height 0 and only the
        // chat head shows.
        assertEquals(2, windows().size());
        assertEquals(0, panel().getLayoutParams().height);
        assertEquals(View.VISIBLE, chatHead().getVisibility());

        openPanel();
        assertTrue(panel().getLayoutParams().height > 0);
        assertEquals(View.GONE, chatHead().getVisibility());
        // A tap on the open panel collapses it and brings the chat head back.
        touch(panel(), 10, 10, 10, 10);
        assertEquals(0, panel().getLayoutParams().height);
        assertEquals(View.VISIBLE, chatHead().getVisibility());
    }

    @Test
    public void aQuickToggleEndsWithTheChatHeadMatchingThePanel() {
        startTracker();
        copy("hello");
        // Pausing the shadow choreographer holds back frame callbacks, so the toggles below
        // overlap with unfinished frame work.
        ShadowChoreographer.setPaused(true);
        // Open with only 100 ms passing, then close at once; the chat head must end visible at
        // full scale 1.
        touchFor(chatHead(), 10, 10, 10, 10, 100);
        touch(panel(), 10, 10, 10, 10);
        assertEquals(View.VISIBLE, chatHead().getVisibility());
        assertEquals(1f, chatHead().getScaleX(), 0f);

        // Open, close after 50 ms, then open again: the final state must be the panel open and the
        // chat head gone.
        touch(chatHead(), 10, 10, 10, 10);
        touchFor(panel(), 10, 10, 10, 10, 50);
        touch(chatHead(), 10, 10, 10, 10);
        assertTrue(panel().getLayoutParams().height > 0);
        assertEquals(View.GONE, chatHead().getVisibility());
    }

    @Test
    public void eachCopyIsHandledOnceAndNoneAfterTheServiceEnds() {
        startTracker();
        // Even after a second start, one blank copy gives exactly one toast, and after onDestroy a
        // further copy gives none.
        tracker.onStartCommand(null, 0, 2);
        copy("   ");
        assertEquals(1, ShadowToast.shownToastCount());
        tracker.onDestroy();
        copy("   ");
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void nothingOpensForTextCopiedInThisAppAndEmptyTextIsRefused() {
        startTracker();
        // Whitespace-only text counts as empty: a nothing_to_copy toast and no windows.
        copy("   ");
        assertEquals(app.getString(R.string.nothing_to_copy), ShadowToast.getTextOfLatestToast());
        assertEquals(0, windows().size());

        // With this app itself in the foreground, copied text opens no overlay.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(
                Collections.singletonList(ownProcess()));
        copy("hello");
        assertEquals(0, windows().size());
    }

    private ActivityManager.RunningAppProcessInfo ownProcess() {
        ActivityManager.RunningAppProcessInfo own = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), 1, new String[]{app.getPackageName()});
        own.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        return own;
    }

    @Test
    public void copyModeBrowsesFoldersAndCopiesAMessage() {
        startTracker();
        // Puts one text item in the Ideas folder so that opening it shows a single row.
        ItemsDbHelper.i.addEntryInTable(new Item.ItemBuilder(idOf("Ideas"), 0, Item.ItemType.TEXT).setContent("idea one").build());
        copy("hello");
        RecyclerView list = openPanel();
        assertEquals(app.getString(R.string.copy_message), ((TextView) panel().findViewById(R.id.title)).getText().toString());
        // Copy mode starts at the top level with 6 rows.
        assertEquals(6, list.getAdapter().getItemCount());

        // Opening a folder replaces the list with its 1 item and shows the back button.
        panelRow(list, "Ideas").performClick();
        settle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, panel().findViewById(R.id.back).getVisibility());
        // The adapter changed, so the list is laid out again before the new rows can be found.
        showAllRows(list);
        // Tapping a message puts its content on the clipboard and shows a toast.
        panelRow(list, "idea one").performClick();
        assertEquals("idea one", clipboard());
        assertEquals(app.getString(R.string.message_copied), ShadowToast.getTextOfLatestToast());

        // Back returns to the 6 top-level rows.
        click(R.id.back);
        assertEquals(6, list.getAdapter().getItemCount());
    }

    @Test
    public void saveModeStoresTheCopiedTextInTheFolderShown() {
        startTracker();
        copy("save me");
        RecyclerView list = openPanel();
        // change switches to save mode, whose top level lists 5 rows, one fewer than copy mode.
        click(R.id.change);
        assertEquals(app.getString(R.string.save_message), ((TextView) panel().findViewById(R.id.title)).getText().toString());
        assertEquals(5, list.getAdapter().getItemCount());
        // Opening Work and pressing save stores the current clipboard text "save me" there.
        panelRow(list, "Work").performClick();
        settle();
        click(R.id.save);
        assertEquals(app.getString(R.string.message_saved), ShadowToast.getTextOfLatestToast());
        // The later steps save the second copy, and its text must then appear as a row in the
        // panel.
        copy("and me");
        click(R.id.back);
        click(R.id.change);
        showAllRows(list);
        click(R.id.save);
        showAllRows(list);
        panelRow(list, "and me");

        // The main screen's Work folder holds only "save me", so the second save did not land in
        // Work.
        NavigationViewActivity main = startMainScreen();
        row(main, "Work").performClick();
        settle();
        List<Item> shown = ((ItemsAdapter) currentGrid(main).getAdapter()).getItems();
        assertEquals(1, shown.size());
        assertEquals("save me", shown.get(0).getContent());
    }

    @Test
    public void closeRemovesTheOverlayAndKeepsTheChatHeadPosition() {
        startTracker();
        copy("hello");
        // Dragging from (10,10) to (60,90) moves the chat head; its window x and y are kept for
        // the check below.
        touch(chatHead(), 10, 10, 60, 90);
        WindowManager.LayoutParams moved = (WindowManager.LayoutParams) chatHead().getLayoutParams();
        int x = moved.x;
        int y = moved.y;
        // Close removes both windows; the next copy must recreate the chat head at the same x and
        // y.
        click(R.id.close);
        assertEquals(0, windows().size());

        copy("again");
        WindowManager.LayoutParams next = (WindowManager.LayoutParams) chatHead().getLayoutParams();
        assertEquals(x, next.x);
        assertEquals(y, next.y);
    }

    @Test
    public void theOverlayRemovesItselfAfterTheEntryTime() throws InterruptedException {
        // Entry time of 1 second, stored before the service starts.
        MyPrefHandler.writeIntegerToPreference(MyPrefHandler.PREF_POPUP_ENTRY_TIME, 1);
        startTracker();
        copy("hello");
        assertEquals(2, windows().size());
        // A real 2.5 s sleep past the 1 s entry time, followed by one looper idle, must leave no
        // windows.
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, windows().size());
    }

    @Test
    public void aLongPressOnATextFieldOpensAnEmptyOverlayWhilePasteIsOn() {
        startTracker();
        // A long click on a view with the EditText class name is the event given to the
        // accessibility service.
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_VIEW_LONG_CLICKED);
        event.setClassName("android.widget.EditText");
        MyAccessibilityService service = Robolectric.buildService(MyAccessibilityService.class).create().get();

        // With paste off the event opens nothing; with paste on it opens both windows.
        MyPrefHandler.writeBooleanToPreference(MyPrefHandler.PREF_PASTE_SERVICE, false);
        service.onAccessibilityEvent(event);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, windows().size());

        MyPrefHandler.writeBooleanToPreference(MyPrefHandler.PREF_PASTE_SERVICE, true);
        service.onAccessibilityEvent(event);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, windows().size());
        // Nothing was copied, so saving in save mode gives the nothing_to_save toast.
        openPanel();
        click(R.id.change);
        click(R.id.save);
        assertEquals(app.getString(R.string.nothing_to_save), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bootStartsTheCopyService() throws Exception {
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        // Takes the first receiver registered for BOOT_COMPLETED and calls it directly through
        // reflection.
        String receiver = app.getPackageManager().queryBroadcastReceivers(boot, 0).get(0).activityInfo.name;
        ((android.content.BroadcastReceiver) Class.forName(receiver).newInstance()).onReceive(app, boot);
        assertEquals(CopyTracker.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}

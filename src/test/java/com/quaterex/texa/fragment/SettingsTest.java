/*
 * Robolectric tests that drive the settings screen through its list rows as a user would, then
 * check what each change reaches outside the screen: stored preference values, started services
 * and activities, sent broadcasts, dialogs and toasts. openSettings picks the drawer entry and
 * looks the preference fragment up by its tag. row scrolls the list to a preference's row, and
 * click and slide act on that row and then idle the main looper so posted work runs before the
 * asserts. openSettings must run after startMainScreen and before row, click or slide, since they
 * all read the settings field it sets.
 */
package com.quaterex.texa.fragment;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;

import com.quaterex.texa.AppTest;
import com.quaterex.texa.R;
import com.quaterex.texa.activities.NavigationViewActivity;
import com.quaterex.texa.service.CopyTracker;
import com.quaterex.texa.utils.MyPrefHandler;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTest {

    /**
     * Set fresh by each test; settings is only usable after openSettings has run.
     */
    private NavigationViewActivity main;
    private MyPreferenceFragment settings;

    private void openSettings() {
        openDrawerEntry(main, R.id.nav_manage);
        // The fragment is found by the tag "pf"; if nothing holds that tag, settings is null and
        // the first row lookup throws.
        settings = (MyPreferenceFragment) main.getFragmentManager().findFragmentByTag("pf");
    }

    /** The row of the preference as the settings list shows it, scrolled into view. */
    private View row(String key) {
        ListView list = settings.getView().findViewById(android.R.id.list);
        Preference preference = settings.findPreference(key);
        // Matches by identity against the adapter's items. A preference that is not on the screen
        // is never matched, so the method throws.
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) == preference) {
                // setSelection scrolls the row into view and relayout creates its child, so the
                // child index is position minus first visible position; e.g. position 7 with first
                // visible 3 gives child 4.
                list.setSelection(i);
                relayout(list);
                return list.getChildAt(i - list.getFirstVisiblePosition());
            }
        }
        throw new AssertionError("no row " + key);
    }

    private void click(String key) {
        ListView list = settings.getView().findViewById(android.R.id.list);
        View row = row(key);
        int position = list.getPositionForView(row);
        // performItemClick takes the row's adapter position and id, the same inputs a real tap
        // hands the list.
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Moves a slider by one step, as the arrow keys do. */
    private void slide(String key, int keyCode) {
        // Child 1 of the row is cast to SeekBar; the cast fails if the row puts another view
        // there.
        SeekBar seekBar = (SeekBar) ((ViewGroup) row(key)).getChildAt(1);
        seekBar.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void copySwitchIsMirroredAndStartsTheCopyService() {
        main = startMainScreen();
        openSettings();
        Application app = RuntimeEnvironment.getApplication();
        // The first click turns the copy switch off, so it starts on; the stored value shows the
        // switch is mirrored into MyPrefHandler.
        click(main.getString(R.string.pref_copy_key));
        assertFalse(MyPrefHandler.readBooleanFromPreference(MyPrefHandler.PREF_SAVE_SERVICE));
        // Drains every service start recorded so far, so the next read returns only what the
        // second click started.
        while (shadowOf(app).getNextStartedService() != null) {
            // drops the starts made so far
        }

        click(main.getString(R.string.pref_copy_key));
        assertTrue(MyPrefHandler.readBooleanFromPreference(MyPrefHandler.PREF_SAVE_SERVICE));
        assertEquals(CopyTracker.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void backFromHomeShowsSettingsAsTheDrawerOpensThem() {
        main = startMainScreen();
        openSettings();
        // Going home and pressing back must restore the settings screen as the drawer shows it:
        // settings title, FAB menu and tabs hidden.
        openDrawerEntry(main, R.id.nav_home);
        main.onBackPressed();
        settle();
        assertEquals(main.getString(R.string.action_settings), main.getToolbar().getTitle().toString());
        assertEquals(View.GONE, main.getFabMenu().getVisibility());
        assertEquals(View.GONE, main.getTabLayout().getVisibility());
        // The new-folder button must open no dialog here: the latest dialog stays the same object.
        android.app.Dialog shown = ShadowAlertDialog.getLatestDialog();
        main.findViewById(R.id.fab_new_folder).performClick();
        assertSame(shown, ShadowAlertDialog.getLatestDialog());
    }

    @Test
    public void pasteSwitchAsksToTurnTheAccessibilityServiceOn() {
        main = startMainScreen();
        openSettings();
        // The first click turns paste off, so the switch starts on.
        click("pref_paste_service");
        assertFalse(MyPrefHandler.readBooleanFromPreference(MyPrefHandler.PREF_PASTE_SERVICE));

        click("pref_paste_service");
        assertTrue(MyPrefHandler.readBooleanFromPreference(MyPrefHandler.PREF_PASTE_SERVICE));
        // Clears earlier activity starts so the next one read is the one that confirm() leads to.
        shadowOf(main).clearNextStartedActivities();
        confirm();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void popupTimeSlidersShowSecondsAndReachTheCopyService() {
        main = startMainScreen();
        openSettings();
        // Default values, shown as seconds in the summaries.
        assertEquals("5 seconds", settings.findPreference("pref_pop_up_entry_time").getSummary().toString());
        assertEquals("8 seconds", settings.findPreference("pref_pop_up_idle_time").getSummary().toString());

        // Right moves the entry time from 5 to 6 and left moves the idle time from 8 to 7; both
        // the summaries and the stored integers must follow.
        slide("pref_pop_up_entry_time", KeyEvent.KEYCODE_DPAD_RIGHT);
        slide("pref_pop_up_idle_time", KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals("6 seconds", settings.findPreference("pref_pop_up_entry_time").getSummary().toString());
        assertEquals("7 seconds", settings.findPreference("pref_pop_up_idle_time").getSummary().toString());
        assertEquals(6, MyPrefHandler.readIntegerFromPreference(MyPrefHandler.PREF_POPUP_ENTRY_TIME));
        assertEquals(7, MyPrefHandler.readIntegerFromPreference(MyPrefHandler.PREF_POPUP_IDLE_TIME));

        // The broadcast sent after the idle change still carries the entry value 6, so both times
        // travel together; a missing extra would read as the default 0.
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent last = broadcasts.get(broadcasts.size() - 1);
        assertEquals(CopyTracker.ACTION_PREF, last.getAction());
        assertEquals(6, last.getIntExtra("entry", 0));
        assertEquals(7, last.getIntExtra("idle", 0));
    }

    @Test
    public void tapCountSliderShowsOnlyInHiddenModeAndSetsTheHeaderTaps() {
        main = startMainScreen();
        openSettings();
        // Outside hidden mode the slider is removed from the screen, not just disabled, so the
        // lookup returns null.
        assertNull(settings.getPreferenceScreen().findPreference("pref_hidden_tap"));

        // The preference is written directly, not clicked, so the fragment must react to the
        // stored value changing once the looper runs.
        MyPrefHandler.writeBooleanToPreference(MyPrefHandler.PREF_HIDDEN_MODE, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("5 taps", settings.findPreference("pref_hidden_tap").getSummary().toString());
        slide("pref_hidden_tap", KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals("4 taps", settings.findPreference("pref_hidden_tap").getSummary().toString());
        assertEquals(4, MyPrefHandler.readIntegerFromPreference(MyPrefHandler.PREF_HIDDEN_TAP_COUNT));

        View header = ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0);
        // With the count lowered from 5 to 4, four header taps turn hidden mode off, shown by the
        // status and the disable toast.
        for (int i = 0; i < 4; i++) {
            header.performClick();
        }
        assertFalse(MyPrefHandler.getHiddenStatus());
        assertEquals(main.getString(R.string.hidden_mode_disable), ShadowToast.getTextOfLatestToast());
    }
}

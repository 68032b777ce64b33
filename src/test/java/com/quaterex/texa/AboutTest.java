/*
 * Robolectric tests of the about, share, help and rating features reached from the main screen's
 * drawer, plus a check that two library fragments inflate their layouts. Each test starts the main
 * screen through AppTest, then acts on drawer entries or on the latest alert dialog. It then
 * inspects the intents the activity started, read through the activity's shadow.
 */
package com.quaterex.texa;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.quaterex.texa.activities.CopyDataActivityFragment;
import com.quaterex.texa.activities.NavigationViewActivity;
import com.quaterex.texa.uiHelper.TabLayoutFactory;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AboutTest extends AppTest {

    private NavigationViewActivity main;

    private void openDrawerEntry(int entry) {
        // Drops intents started earlier, so the next one read comes from this drawer action.
        shadowOf(main).clearNextStartedActivities();
        openDrawerEntry(main, entry);
    }

    /** The intent a chooser was started with. */
    private Intent chosen() {
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real intent in EXTRA_INTENT.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void contactUsSendsFeedbackWithTheSubjectShownChecked() {
        main = startMainScreen();
        openDrawerEntry(R.id.nav_about_app);
        String[] subjects = {"Suggestion", "Bug", "Help"};
        // Bug, then Help, then the choice the dialog shows is left as it is.
        for (int which : new int[]{1, 2, -1}) {
            main.findViewById(R.id.btn_contact_us).performClick();
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            ListView list = dialog.getListView();
            if (which < 0) {
                which = list.getCheckedItemPosition();
            } else {
                // A list-item click, which the single-choice dialog reports to its click listener
                // with which set to the index.
                list.performItemClick(list, which, which);
            }
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Runs what the click posted to the main looper before the started intents are read.
            shadowOf(Looper.getMainLooper()).idle();

            Intent email = chosen();
            assertEquals(main.getString(R.string.fdb_support_email), email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
            assertEquals(subjects[which], email.getStringExtra(Intent.EXTRA_SUBJECT));
            // Checks only that the body mentions Android, as the device details added to feedback
            // do.
            assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains("Android"));
        }
    }

    @Test
    public void shareAppConfirmsThenSharesTheStoreLink() {
        main = startMainScreen();
        openDrawerEntry(R.id.nav_share);
        // Accepts the confirmation dialog; only then is the chooser started.
        confirm();
        assertTrue(chosen().getStringExtra(Intent.EXTRA_TEXT).contains(main.getString(R.string.store_link)));
    }

    @Test
    public void helpOpensTheHelpPage() {
        main = startMainScreen();
        openDrawerEntry(R.id.nav_help);
        Intent help = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        assertEquals(main.getString(R.string.help_url), help.getDataString());
    }

    private String latestDialogMessage() {
        // String.valueOf lets a dialog without a message compare as "null" instead of failing.
        return String.valueOf(shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void theRatePromptComesAfterEnoughStartsAndDays() {
        String prompt = getApplication().getString(R.string.rate_message);
        // Seven starts reach the launch count, but the first launch is still today, short of the
        // three-day wait.
        for (int start = 0; start < 7; start++) {
            startMainScreen();
        }
        assertNotEquals(prompt, latestDialogMessage());
        android.content.SharedPreferences rater = getApplication().getSharedPreferences("apprater", 0);
        // Moves the stored first launch four days back, past the three-day wait, so the next start
        // prompts.
        rater.edit().putLong("date_firstlaunch", rater.getLong("date_firstlaunch", 0) - Duration.ofDays(4).toMillis()).commit();

        main = startMainScreen();
        assertEquals(prompt, latestDialogMessage());
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main = startMainScreen();
        assertEquals(prompt, latestDialogMessage());
        // Clears earlier intents so the next one read is the store link.
        shadowOf(main).clearNextStartedActivities();
        // Rate opens the store link and sets dontshowagain, so the last start shows no prompt.
        confirm();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(main.getString(R.string.store_link), store.getDataString());
        startMainScreen();
        assertNotEquals(prompt, latestDialogMessage());
    }

    @Test
    public void libraryFragmentsOpenOnTheirLayouts() {
        main = startMainScreen();
        Fragment tabs = TabLayoutFactory.getTabbedFragment(TabLayoutFactory.TabbedFragmentType.Home);
        // commitNow attaches the fragment synchronously, so its view exists for the asserts.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.content_navigation_view, tabs).commitNow();
        assertNotNull(tabs.getView().findViewById(R.id.view_pager));
        assertNotNull(tabs.getView().findViewById(R.id.tabLayout));

        Fragment copyData = new CopyDataActivityFragment();
        main.getSupportFragmentManager().beginTransaction().replace(R.id.content_navigation_view, copyData).commitNow();
        // Checks that CopyDataActivityFragment inflated its layout by finding its bar view.
        assertNotNull(copyData.getView().findViewById(R.id.bar));
    }

    private static android.app.Application getApplication() {
        // The Application of the current test, usable before any activity is started.
        return org.robolectric.RuntimeEnvironment.getApplication();
    }
}

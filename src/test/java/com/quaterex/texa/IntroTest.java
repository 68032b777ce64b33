/*
 * Tests the intro tour and the launches around it. A repeat MainActivity launch must add no rows
 * and must show the Home tab. Back is ignored unless the intent carries isFirstTime set to false.
 * Done writes PREF_TOUR_COMPLETE. If the app's accessibility service is absent from the secure
 * setting, Done opens accessibility settings for a result and then opens NavigationViewActivity.
 * If the service is listed, Done just finishes. pressDone visits all six slides before clicking
 * the library's done button.
 */
package com.quaterex.texa;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.view.ViewPager;

import com.quaterex.texa.activities.MainActivity;
import com.quaterex.texa.activities.NavigationViewActivity;
import com.quaterex.texa.db.ItemsDbHelper;
import com.quaterex.texa.intro.IntroActivity;
import com.quaterex.texa.utils.MyPrefHandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class IntroTest extends AppTest {

    @Test
    public void secondStartSeedsNothingAndShowsHome() {
        // The first launch seeds the database. The row count is taken after it, so the comparison
        // below catches any second seeding.
        Robolectric.buildActivity(MainActivity.class).setup();
        int rows = ItemsDbHelper.i.getNumberOfEntries();

        NavigationViewActivity main = startMainScreen();

        assertEquals(rows, ItemsDbHelper.i.getNumberOfEntries());
        assertEquals("Home", main.getTabLayout().getTabAt(0).getText().toString());
        // Six matches the six items seeded under Home.
        assertEquals(6, currentGrid(main).getAdapter().getItemCount());
    }

    @Test
    public void backIsIgnoredOnTheFirstRunAndWorksOnAReplay() {
        // Built without the isFirstTime extra, which the test treats as the first run.
        IntroActivity first = Robolectric.buildActivity(IntroActivity.class).setup().get();
        first.onBackPressed();
        assertFalse(first.isFinishing());

        Intent replay = new Intent(RuntimeEnvironment.getApplication(), IntroActivity.class)
                .putExtra("isFirstTime", false);
        IntroActivity again = Robolectric.buildActivity(IntroActivity.class, replay).setup().get();
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }

    @Test
    public void doneOpensTheAccessibilitySettingsThenTheMainScreen() {
        IntroActivity intro = pressDone();

        assertTrue(MyPrefHandler.readBooleanFromPreference(MyPrefHandler.PREF_TOUR_COMPLETE));
        // Settings is expected to be started for a result, so the result handler below decides
        // what comes next.
        ShadowActivity.IntentForResult settings = shadowOf(intro).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, settings.intent.getAction());

        // A cancelled result still leads on to the main screen.
        shadowOf(intro).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        Intent next = shadowOf(intro).getNextStartedActivity();
        assertEquals(NavigationViewActivity.class.getName(), next.getComponent().getClassName());
        // The default passed here is true, so the assertion fails both when the extra is missing
        // and when it is true.
        assertFalse(next.getBooleanExtra("show_dialog", true));
        assertTrue(intro.isFinishing());
    }

    @Test
    public void doneJustClosesWhenTheAccessibilityServiceIsOn() {
        // Lists the app's own service component in the secure setting, so IntroActivity finds the
        // service enabled.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "com.quaterex.texa/com.quaterex.texa.service.MyAccessibilityService");
        IntroActivity intro = pressDone();

        assertTrue(intro.isFinishing());
        assertEquals(null, shadowOf(intro).getNextStartedActivity());
    }

    private IntroActivity pressDone() {
        ActivityController<IntroActivity> controller = Robolectric.buildActivity(IntroActivity.class).setup();
        IntroActivity intro = controller.get();
        ViewPager pager = intro.findViewById(com.github.paolorotolo.appintro.R.id.view_pager);
        java.util.Set<String> titles = new java.util.HashSet<>();
        // Each slide is selected and the looper idled before reading it, so that page's fragment
        // view exists when its title is read.
        for (int slide = 0; slide < 6; slide++) {
            pager.setCurrentItem(slide);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            android.support.v4.app.Fragment page = (android.support.v4.app.Fragment) pager.getAdapter().instantiateItem(pager, slide);
            titles.add(((android.widget.TextView) page.getView().findViewById(R.id.intro_title)).getText().toString());
        }
        // A set of size six proves every slide has a distinct title.
        assertEquals(6, titles.size());
        intro.findViewById(com.github.paolorotolo.appintro.R.id.done).performClick();
        return intro;
    }
}

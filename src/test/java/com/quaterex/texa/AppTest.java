package com.quaterex.texa;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.quaterex.texa.activities.MainActivity;
import com.quaterex.texa.activities.NavigationViewActivity;
import com.quaterex.texa.adapter.ItemsAdapter;
import com.quaterex.texa.db.DataBaseHandler;
import com.quaterex.texa.db.ItemsDbHelper;
import com.quaterex.texa.global.GlobalData;
import com.quaterex.texa.models.Item;
import com.quaterex.texa.utils.MyPrefHandler;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests: resets the process-wide state (preferences, database, selection) that
 * outlives one test's Application, and waits for the app's background loads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void resetState() {
        // The screens of earlier tests would still hear this test's changes.
        ((Map<?, ?>) ReflectionHelpers.getField(MyPrefHandler.instance(), "mListeners")).clear();
        MyPrefHandler.instance().edit().clear().commit();
        new DataBaseHandler(RuntimeEnvironment.getApplication());
        GlobalData.getI().clearSelectedItemList();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, "");
    }

    /** Lets queued AsyncTasks finish, then runs what they posted to the main thread. */
    public static void settle() {
        for (int round = 0; round < 4; round++) {
            CountDownLatch latch = new CountDownLatch(1);
            AsyncTask.SERIAL_EXECUTOR.execute(latch::countDown);
            try {
                latch.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Picks an entry of the drawer, as a tap on it does. */
    public static void openDrawerEntry(NavigationViewActivity activity, int entry) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(entry, 0);
        settle();
    }

    /** Seeds the default items through MainActivity, with the tour done, and opens the main screen. */
    public static NavigationViewActivity startMainScreen() {
        MyPrefHandler.writeBooleanToPreference(MyPrefHandler.PREF_TOUR_COMPLETE, true);
        Robolectric.buildActivity(MainActivity.class).setup();
        NavigationViewActivity activity = Robolectric.buildActivity(NavigationViewActivity.class).setup().get();
        settle();
        return activity;
    }

    /** The grid of the folder shown on the main screen. */
    public static RecyclerView currentGrid(NavigationViewActivity activity) {
        ViewPager pager = activity.findViewById(R.id.navigation_view_pager);
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        return page.getView().findViewById(R.id.recycler_view);
    }

    /** The row of the grid showing the item with that title, scrolled into view. */
    public static View row(NavigationViewActivity activity, String title) {
        return row(currentGrid(activity), title);
    }

    public static View row(RecyclerView grid, String title) {
        List<Item> items = ((ItemsAdapter) grid.getAdapter()).getItems();
        for (int i = 0; i < items.size(); i++) {
            if (title.equals(items.get(i).getTitle())) {
                grid.scrollToPosition(i);
                relayout(grid);
                return grid.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** Lays the view out again where it stands, so a scrolled list creates its visible rows now. */
    public static void relayout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY));
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
    }

    /** Id of the first item with that title. */
    public static int idOf(String title) {
        return ItemsDbHelper.i.getEntriesForField(ItemsDbHelper.FIELD_TITLE, title).get(0).getDbID();
    }

    /** Taps a grid row with touch events, as a finger does. */
    public static void tap(View row) {
        ViewGroup grid = (ViewGroup) row.getParent();
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses the positive button of the latest framework alert dialog. */
    public static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}

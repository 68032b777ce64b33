package com.quaterex.texa;

import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.quaterex.texa.activities.MainActivity;
import com.quaterex.texa.activities.NavigationViewActivity;
import com.quaterex.texa.db.DataBaseHandler;
import com.quaterex.texa.db.ItemsDbHelper;
import com.quaterex.texa.global.GlobalData;
import com.quaterex.texa.utils.MyPrefHandler;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        // Key by key: clear() would tell the listeners of earlier tests a null key.
        android.content.SharedPreferences.Editor editor = MyPrefHandler.instance().edit();
        for (String key : MyPrefHandler.instance().getAll().keySet()) {
            editor.remove(key);
        }
        editor.commit();
        new DataBaseHandler(RuntimeEnvironment.getApplication());
        GlobalData.getI().clearSelectedItemList();
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, "");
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
    public static android.view.View row(NavigationViewActivity activity, String title) {
        return row(currentGrid(activity), title);
    }

    public static android.view.View row(RecyclerView grid, String title) {
        java.util.List<com.quaterex.texa.models.Item> items = ((com.quaterex.texa.adapter.ItemsAdapter) grid.getAdapter()).getItems();
        for (int i = 0; i < items.size(); i++) {
            if (title.equals(items.get(i).getTitle())) {
                grid.scrollToPosition(i);
                grid.measure(android.view.View.MeasureSpec.makeMeasureSpec(grid.getWidth(), android.view.View.MeasureSpec.EXACTLY),
                        android.view.View.MeasureSpec.makeMeasureSpec(grid.getHeight(), android.view.View.MeasureSpec.EXACTLY));
                grid.layout(grid.getLeft(), grid.getTop(), grid.getRight(), grid.getBottom());
                return grid.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** Id of the first item with that title. */
    public static int idOf(String title) {
        return ItemsDbHelper.i.getEntriesForField(ItemsDbHelper.FIELD_TITLE, title).get(0).getDbID();
    }

    /** Taps a grid row with touch events, as a finger does. */
    public static void tap(android.view.View row) {
        android.view.ViewGroup grid = (android.view.ViewGroup) row.getParent();
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        grid.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses the positive button of the latest framework alert dialog. */
    public static void confirm() {
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}

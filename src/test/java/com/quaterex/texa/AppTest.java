package com.quaterex.texa;

import android.os.AsyncTask;
import android.os.Looper;

import com.quaterex.texa.db.DataBaseHandler;
import com.quaterex.texa.global.GlobalData;
import com.quaterex.texa.utils.MyPrefHandler;

import org.junit.Before;
import org.junit.runner.RunWith;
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
        MyPrefHandler.instance().edit().clear().commit();
        new DataBaseHandler(RuntimeEnvironment.getApplication());
        GlobalData.getI().clearSelectedItemList();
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
}

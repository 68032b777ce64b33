package com.quaterex.texa.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.quaterex.texa.R;

/**
 * Counts the starts of the main screen and, after enough starts and days, asks for a rating. Its
 * counters live in their own preferences file, since MyPrefHandler's keys must be numeric.
 */
public class AppRater {
    private static final int DAYS_UNTIL_PROMPT = 3;
    private static final int LAUNCHES_UNTIL_PROMPT = 7;
    private static final long DAY_IN_MILLIS = 24 * 60 * 60 * 1000L;

    public static void app_launched(final Context context) {
        final SharedPreferences prefs = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        if (prefs.getBoolean("dontshowagain", false)) {
            return;
        }
        long now = System.currentTimeMillis();
        long launchCount = prefs.getLong("launch_count", 0) + 1;
        long firstLaunch = prefs.getLong("date_firstlaunch", now);
        prefs.edit().putLong("launch_count", launchCount).putLong("date_firstlaunch", firstLaunch).apply();

        if (launchCount >= LAUNCHES_UNTIL_PROMPT && now >= firstLaunch + DAYS_UNTIL_PROMPT * DAY_IN_MILLIS) {
            // Rate and no thanks stop the prompt for good; later leaves it for the next start.
            DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        MyUtils.openUrl(context, context.getString(R.string.store_link));
                    }
                    if (which != DialogInterface.BUTTON_NEUTRAL) {
                        prefs.edit().putBoolean("dontshowagain", true).apply();
                    }
                }
            };
            new AlertDialog.Builder(context).setMessage(R.string.rate_message)
                    .setPositiveButton(R.string.rate, click)
                    .setNeutralButton(R.string.later, click)
                    .setNegativeButton(R.string.no_thanks, click)
                    .show();
        }
    }
}

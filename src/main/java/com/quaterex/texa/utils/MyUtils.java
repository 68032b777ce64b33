/*
 * Static helpers over Android system services used across the app: dp-to-pixel conversion, checks
 * of the accessibility setting and of running services, view and share intents, the clipboard, the
 * foreground process and the screen orientation. Each takes the Context it needs and keeps no
 * state.
 */
package com.quaterex.texa.utils;

import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.quaterex.texa.R;
import com.quaterex.texa.service.MyAccessibilityService;

import java.util.List;

public class MyUtils {

    public static float convertDpToPixel(float dp, Context context) {
        // density is pixels per dp, so 16 dp on a 2.0 density screen gives 32 px.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * True when this app's MyAccessibilityService is among the enabled accessibility services.
     */
    public static boolean isAccessibilitySettingsOn(Context context) {
        // The setting is a colon-separated list of flattened component names, or null when it has
        // never been set.
        String enabled = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        ComponentName own = new ComponentName(context, MyAccessibilityService.class);
        if (enabled != null) {
            for (String service : enabled.split(":")) {
                // Compared as ComponentName, so short and full spellings of the class both match;
                // an entry that can't be parsed gives null, which equals rejects.
                if (own.equals(ComponentName.unflattenFromString(service))) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Matches by class name only; on newer Android versions getRunningServices lists only the
        // caller's own services.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static void openUrl(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void shareApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT,
                context.getString(R.string.share_app_text, context.getString(R.string.store_link)));
        // The chooser shows even when only one app can take the text.
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share)));
    }

    public static void copyTextToClipBoard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The app name is only the clip's label; the text is what gets pasted.
        clipboard.setPrimaryClip(ClipData.newPlainText(context.getString(R.string.app_name), text));
    }

    /**
     * Package of the process shown in the foreground, or "" when none of the processes this app
     * may see is in the foreground.
     */
    public static String getForegroundApp(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    // The first foreground process found wins; processName equals the package
                    // unless the process was given its own name.
                    return process.processName;
                }
            }
        }
        // Returns an empty string rather than null, so callers can compare without a null check.
        return "";
    }

    /**
     * @return Configuration.ORIENTATION_PORTRAIT (1) or ORIENTATION_LANDSCAPE (2)
     */
    public static int getCurrentOrientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }
}

/*
 * Builds the footer of a feedback e-mail from the installed version name, the Android release and
 * API level, and the device maker and model.
 */
package com.quaterex.texa.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class DeviceInfoUtils {

    /**
     * The app and device details appended to a feedback e-mail.
     */
    public static String getDeviceInfoForFeedback(Context context) {
        String version;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Keeps the footer complete when the package lookup fails.
            version = "unknown";
        }
        return "\n\n-----\nApp version: " + version
                + "\nAndroid: " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")"
                + "\nDevice: " + Build.MANUFACTURER + " " + Build.MODEL;
    }
}

/*
 * Builds ACTION_SEND email intents. The feedback path takes the support address from string
 * resources, fills in the subject and body, and lets the user pick a mail app.
 */
package com.quaterex.texa.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import com.quaterex.texa.R;

/**
 * Our collection of helper methods.
 */
public class EmailUtils {

    public static void sendInviteEmail(final Context context, String[] selectedFriends) {
        Resources res = context.getResources();

        Intent intentEmail = new Intent(Intent.ACTION_SEND);
        intentEmail.putExtra(Intent.EXTRA_EMAIL,	selectedFriends );
    }

    public static void sendFeedbackEmail(final Context context, String feedbackType) {
        Resources res = context.getResources();

        Intent intentEmail = new Intent(Intent.ACTION_SEND);
        intentEmail.putExtra(Intent.EXTRA_EMAIL,	new String[]{
                res.getText(R.string.fdb_support_email).toString() });
        intentEmail.putExtra(Intent.EXTRA_SUBJECT,	feedbackType );
        intentEmail.putExtra(Intent.EXTRA_TEXT,	DeviceInfoUtils.getDeviceInfoForFeedback(context) );
        // The message/rfc822 type limits the chooser to apps that handle email.
        intentEmail.setType("message/rfc822");

        context.startActivity(Intent.createChooser(intentEmail,"Send Mail via") );
    }
}

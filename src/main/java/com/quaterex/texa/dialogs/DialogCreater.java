/*
 * Builds the app's alert dialogs from string resources, each with a positive button labelled by
 * the caller and a cancel button. getBuilder puts both buttons on one click listener made by
 * forward. That listener routes on the button code: positive and negative go to their own listener
 * methods. Anything else, including a tapped entry of the subject list, goes to
 * onNeutralButtonClick with the code unchanged. The caller shows the returned dialog and, for the
 * subject list, must expect which to be a list index.
 */
package com.quaterex.texa.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.quaterex.texa.R;

/**
 * Builds the app's simple dialogs. Every button, and every entry of a choice list, is forwarded to
 * the matching method of the given DialogButtonListener.
 */
public class DialogCreater {

    public static Dialog getTurnAccessibilityOnDialog(Activity activity, DialogButtonListener listener) {
        return getBuilder(activity, R.string.ok, listener)
                .setMessage(R.string.turn_accessibility_on).create();
    }

    public static Dialog getShareAppDialog(Activity activity, DialogButtonListener listener) {
        return getBuilder(activity, R.string.share, listener)
                .setMessage(R.string.share_app_message).create();
    }

    public static Dialog getDeleteMessageDialog(Activity activity, String title, DialogButtonListener listener) {
        return getBuilder(activity, R.string.delete, listener).setMessage(title).create();
    }

    /**
     * Single choice in the order Suggestion (0), Bug (1), Help (2); picking one calls
     * onNeutralButtonClick with its index, and the positive button sends.
     */
    public static Dialog getChooseSubjectDialog(Activity activity, DialogButtonListener listener) {
        String[] subjects = {activity.getString(R.string.suggestion), activity.getString(R.string.Bug),
                activity.getString(R.string.Help)};
        // Suggestion (index 0) starts checked; tapping Bug calls onNeutralButtonClick(dialog, 1),
        // since 1 is neither BUTTON_POSITIVE (-1) nor BUTTON_NEGATIVE (-2).
        return getBuilder(activity, R.string.send, listener).setTitle(R.string.choose_subject)
                .setSingleChoiceItems(subjects, 0, forward(listener)).create();
    }

    private static AlertDialog.Builder getBuilder(Activity activity, int positiveText, DialogButtonListener listener) {
        // One listener instance serves both buttons; forward tells them apart by which.
        DialogInterface.OnClickListener click = forward(listener);
        return new AlertDialog.Builder(activity).setPositiveButton(positiveText, click)
                .setNegativeButton(R.string.cancel, click);
    }

    private static DialogInterface.OnClickListener forward(final DialogButtonListener listener) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    listener.onPositiveButtonClick(dialog, which);
                } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                    listener.onNegativeButtonClick(dialog, which);
                } else {
                    // Reached by BUTTON_NEUTRAL (-3) and by any list index from 0 up, so a
                    // listener can tell them apart by the sign of which.
                    listener.onNeutralButtonClick(dialog, which);
                }
            }
        };
    }
}

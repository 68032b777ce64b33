/*
 * Callback with one method per dialog button kind, each given a dialog handle and a which index.
 */
package com.quaterex.texa.dialogs;

import android.content.DialogInterface;

public interface DialogButtonListener {
    void onPositiveButtonClick(DialogInterface dialog, int which);

    void onNegativeButtonClick(DialogInterface dialog, int which);

    void onNeutralButtonClick(DialogInterface dialog, int which);
}

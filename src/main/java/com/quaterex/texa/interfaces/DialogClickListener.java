/*
 * Callbacks for a dialog's positive, negative and neutral buttons, each receiving the
 * DialogFragment clicked.
 */
package com.quaterex.texa.interfaces;

import android.app.DialogFragment;

public interface DialogClickListener {
    void onDialogPositiveClick(DialogFragment dialog);

    void onDialogNegativeClick(DialogFragment dialog);

    void onDialogNeutralClick(DialogFragment dialog);
}

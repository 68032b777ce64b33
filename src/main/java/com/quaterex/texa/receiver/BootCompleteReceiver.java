/*
 * Starts CopyTracker for any broadcast this receiver gets, whatever the intent's action, so the
 * service's onStartCommand attaches its clipboard listener.
 */
package com.quaterex.texa.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quaterex.texa.service.CopyTracker;

public class BootCompleteReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        final Intent service = new Intent(context, CopyTracker.class);
        context.startService(service);
    }
}

/*
 * Background service that watches clipboard changes and text-field long presses and shows a
 * SaveDataClass overlay for the text. onCreate registers two receivers. One handles ACTION, sent
 * by MyAccessibilityService, and opens an empty overlay through showCopyView. The other handles
 * ACTION_PREF and updates the entry and idle times passed to new overlays. Clipboard changes
 * collect the clip's text and hand it to createAddMessageUI, which updates the current overlay or
 * creates one. saveDataClass holds at most one overlay; removeView drops it, and onDestroy
 * detaches both receivers and the listener.
 */
package com.quaterex.texa.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.quaterex.texa.R;
import com.quaterex.texa.utils.MyPrefHandler;
import com.quaterex.texa.utils.MyUtils;
import com.quaterex.texa.view.SaveDataClass;

public class CopyTracker extends Service {
    public static final String ACTION = "com.chamgames.messagesaver.editTextLongPress";
    public static final String ACTION_PREF = "com.chamgames.messagesaver.prefChange";
    SaveDataClass saveDataClass = null;
    private BroadcastReceiver receiver;
    private BroadcastReceiver prefReceiver;
    private ClipboardManager.OnPrimaryClipChangedListener onPrimaryClipChangedListener;
    /**
     * Both start at 0 and change only through an ACTION_PREF broadcast, so overlays created before
     * one arrives get zeros.
     */
    int entryTime;
    int idleTime;

    @Override
    public void onCreate() {
        super.onCreate();
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d("TAG", "onReceive() called with: " + "context = [" + context + "], intent = [" + intent + "]");
                showCopyView();
            }
        };
        IntentFilter theFilter = new IntentFilter();
        theFilter.addAction(ACTION);

        this.registerReceiver(receiver, theFilter);

        prefReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d("TAG", "onReceive() called with: " + "context = [" + context + "], intent = [" + intent + "]");

                // A missing extra falls back to the current value, so one broadcast can change
                // just one of the two times.
                entryTime = intent.getIntExtra("entry", entryTime);
                idleTime = intent.getIntExtra("idle", idleTime);
            }
        };
        final IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_PREF);

        this.registerReceiver(prefReceiver, filter);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("TAG", "onStartCommand() called with: " + "intent = [" + intent + "], flags = [" + flags + "], startId = [" + startId + "]");
        // Keeps the base class's return value, so the service uses the default Service restart
        // mode.
        int value = super.onStartCommand(intent, flags, startId);
        // Every start command and bind asks for the listener, which is attached only once.
        activateCopyListener();
        return value;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding also attaches the listener, but null is returned, so no client gets an
        // interface.
        activateCopyListener();
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        unregisterReceiver(prefReceiver);
        // The listener is removed only if it was attached, which never happens below Honeycomb.
        if (onPrimaryClipChangedListener != null)
            ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE)).removePrimaryClipChangedListener(onPrimaryClipChangedListener);
    }

    private void activateCopyListener() {
        Log.d("TAG", "activateCopyListener() called with: ");
        final ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Clipboard change listeners exist only from Honeycomb on, so on older devices the service
        // does no clipboard tracking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && onPrimaryClipChangedListener == null) {
            onPrimaryClipChangedListener = new ClipboardManager.OnPrimaryClipChangedListener() {
                @Override
                public void onPrimaryClipChanged() {
                    if (clipboard.hasPrimaryClip()) {
                        final StringBuilder msg = new StringBuilder();
                        final ClipData data = clipboard.getPrimaryClip();

                        Log.d("TAG", "onPrimaryClipChanged() called with: clip dataaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa");

                        // Mime type i is paired with item i, and the loop stops at the shorter of
                        // the two counts. E.g. one text/plain item " hi " adds "hi\r\n", which the
                        // final trim turns into "hi".
                        for (int i = 0; i < Math.min(data.getDescription().getMimeTypeCount(), data.getItemCount()); i++) {
                            // Only plain-text and HTML entries are read, both through getText;
                            // entries of any other mime type are skipped.
                            if (data.getDescription().getMimeType(i).equals("text/plain")) {
                                if (data.getItemAt(i) != null && data.getItemAt(i).getText() != null) {
                                    final String txt = data.getItemAt(i).getText().toString().trim();
                                    // Blank entries are dropped, so they add no empty lines
                                    // between the joined parts.
                                    if (txt.length() > 0) {
                                        msg.append(txt);
                                        msg.append("\r\n");

                                    }
                                }
                            } else if (data.getDescription().getMimeType(i).equals("text/html")) {
                                if (data.getItemAt(i) != null && data.getItemAt(i).getText() != null) {
                                    final String txt = data.getItemAt(i).getText().toString().trim();
                                    Log.d("TAG", " text length " + txt.length());


                                    if (txt.length() > 0) {
                                        msg.append(txt);
                                        msg.append("\r\n");
                                    }
                                }
                            }
                        }
                        // An all-blank clip arrives as an empty string, which leads to the
                        // nothing_to_copy toast there when the gate passes.
                        createAddMessageUI(msg.toString().trim());

                    }
                }
            };
            clipboard.addPrimaryClipChangedListener(onPrimaryClipChangedListener);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Screen changes are forwarded only to an existing overlay; without one nothing happens.
        if (saveDataClass != null) {
            saveDataClass.screenConfigurationChanged();
        }
    }

    private void createAddMessageUI(String primaryClip) {
        // Acts only when another app is in the foreground and PREF_SAVE_SERVICE is on, so copies made
        // inside this app are ignored.
        if (!MyUtils.getForegroundApp(getApplicationContext()).equals(getPackageName())
                && MyPrefHandler.readBooleanFromPreference(MyPrefHandler.PREF_SAVE_SERVICE)) {
            if (primaryClip.length() > 0) {

                // An existing overlay is refreshed with the new text instead of a second one being
                // opened.
                if (saveDataClass != null)
                    saveDataClass.updateData(primaryClip);
                else
                    saveDataClass = new SaveDataClass(primaryClip, this, SaveDataClass.Mode.Copy, entryTime, idleTime);

            } else
                Toast.makeText(this, R.string.nothing_to_copy, Toast.LENGTH_SHORT).show();
        }
    }

    private void showCopyView() {
        // Long-press path, gated by PREF_PASTE_SERVICE: creates an empty SaveDataClass only if none
        // exists and another app is in the foreground.
        if (MyPrefHandler.readBooleanFromPreference(MyPrefHandler.PREF_PASTE_SERVICE)) {
            if (saveDataClass == null)
                if (!MyUtils.getForegroundApp(getApplicationContext()).equals(getPackageName()))
                    if (saveDataClass == null)
                        saveDataClass = new SaveDataClass("", this, SaveDataClass.Mode.Copy, entryTime, idleTime);
        }
    }

    /**
     * The reference is cleared after the overlay is removed, so the next copy or long press builds
     * a new SaveDataClass.
     */
    public void removeView() {
        if (saveDataClass != null) {
            saveDataClass.removeView();
            saveDataClass = null;
        }
    }
}

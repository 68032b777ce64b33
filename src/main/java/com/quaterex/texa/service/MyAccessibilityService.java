/*
 * Accessibility service that turns a long press on an EditText in any app into a
 * CopyTracker.ACTION broadcast, which CopyTracker answers by opening its overlay.
 * onServiceConnected subscribes only to long-click events, and onAccessibilityEvent checks both
 * the class name and the event type before sending.
 */
package com.quaterex.texa.service;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;

public class MyAccessibilityService extends AccessibilityService {

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        if (event.getClassName().equals("android.widget.EditText")) {
            if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_LONG_CLICKED) {
                event.getSource();
                Intent intent = new Intent();
                intent.setAction(CopyTracker.ACTION);
                sendBroadcast(intent);
            }
        }
    }

    @Override
    public void onInterrupt() {

    }

    @Override
    protected void onServiceConnected() {
        AccessibilityServiceInfo info = new AccessibilityServiceInfo();
        info.eventTypes = AccessibilityEvent.TYPE_VIEW_LONG_CLICKED;
        info.feedbackType = AccessibilityServiceInfo.FEEDBACK_ALL_MASK;
        // Events of the same type are delivered at most once per 100 milliseconds.
        info.notificationTimeout = 100;
        setServiceInfo(info);
    }
}

/*
 * Stand-in for the OneSignal push SDK, a service that can't be had here: only what this app calls.
 * It keeps the application context and, once an app id is set, a push id made on this device.
 */
package com.onesignal;

import android.content.Context;

public final class OneSignal {
    // log levels: g0 for the logcat level, f0 for the visual (alert) level
    public static int g0;
    public static int f0;

    private OneSignal() {
    }

    public static void initWithContext(Context context) {
        l1_2.b = context.getApplicationContext();
    }

    /** Keeps the app id; with a context, the device gets its push id (made once, kept across starts). */
    public static void setAppId(String appId) {
        if (l1_2.b == null) {
            m_2.f("OneSignal.initWithContext has not been called. Could not set app id");
            return;
        }
        l1_2.register(l1_2.b, appId);
    }

    /** Answers with whether notifications are enabled; a handler may be null. */
    public static void promptForPushNotifications(boolean fallbackToSettings, PermissionHandler handler) {
        if (handler != null) {
            handler.response(l1_2.b != null && l1_2.k(l1_2.b));
        }
    }

    public interface PermissionHandler {
        void response(boolean accepted);
    }
}

/*
 * Stand-in for the OneSignal push SDK, a service that can't be had here: only what this app calls.
 * It keeps the application context and, once an app id is set, a push id made on this device; the
 * device's states are kept in SharedPreferences.
 */
package com.onesignal;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class OneSignal {
    // the application context given to initWithContext, null before
    public static Context appContext;
    // the level of log lines written to logcat
    public static int logCatLevel;
    // the level of log lines shown as alerts
    public static int visualLogLevel;

    private OneSignal() {
    }

    public static void initWithContext(Context context) {
        appContext = context.getApplicationContext();
    }

    /** Keeps the app id; with a context, the device gets its push id (made once, kept across starts). */
    public static void setAppId(String appId) {
        if (appContext == null) {
            OSLogger.error("OneSignal.initWithContext has not been called. Could not set app id");
            return;
        }
        SharedPreferences prefs = prefs(appContext);
        SharedPreferences.Editor editor = prefs.edit().putString("app_id", appId);
        if (prefs.getString("push_id", null) == null) {
            editor.putString("push_id", UUID.randomUUID().toString());
        }
        editor.apply();
    }

    /** Answers with whether notifications are enabled; a handler may be null. */
    public static void promptForPushNotifications(boolean fallbackToSettings, PermissionHandler handler) {
        if (handler != null) {
            handler.response(appContext != null && getCurrentPermissionState(appContext));
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("OneSignal", Context.MODE_PRIVATE);
    }

    /** The subscription state: the device's push id, null until an app id is set. */
    public static String getCurrentSubscriptionState(Context context) {
        return prefs(context).getString("push_id", null);
    }

    /** The permission state: whether notifications are enabled. */
    public static boolean getCurrentPermissionState(Context context) {
        return context.getSystemService(NotificationManager.class).areNotificationsEnabled();
    }

    /** The email state: the email set for the device, or null. */
    public static String getCurrentEmailSubscriptionState(Context context) {
        return prefs(context).getString("email", null);
    }

    /** The SMS state: the SMS number set for the device, or null. */
    public static String getCurrentSMSSubscriptionState(Context context) {
        return prefs(context).getString("sms_number", null);
    }

    public interface PermissionHandler {
        void response(boolean accepted);
    }
}

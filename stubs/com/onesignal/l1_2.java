/*
 * Stand-in for the OneSignal push SDK's device state: the context it was initialised with and
 * the device's subscription, permission, email and SMS states, kept in SharedPreferences.
 */
package com.onesignal;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class l1_2 {
    // the application context given to OneSignal.initWithContext, null before
    public static Context b;

    private l1_2() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("OneSignal", Context.MODE_PRIVATE);
    }

    static void register(Context context, String appId) {
        SharedPreferences prefs = prefs(context);
        SharedPreferences.Editor editor = prefs.edit().putString("app_id", appId);
        if (prefs.getString("push_id", null) == null) {
            editor.putString("push_id", UUID.randomUUID().toString());
        }
        editor.apply();
    }

    /** The subscription state: the device's push id, null until an app id is set. */
    public static String m(Context context) {
        return prefs(context).getString("push_id", null);
    }

    /** The permission state: whether notifications are enabled. */
    public static boolean k(Context context) {
        return context.getSystemService(NotificationManager.class).areNotificationsEnabled();
    }

    /** The email state: the email set for the device, or null. */
    public static String j(Context context) {
        return prefs(context).getString("email", null);
    }

    /** The SMS state: the SMS number set for the device, or null. */
    public static String l(Context context) {
        return prefs(context).getString("sms_number", null);
    }
}

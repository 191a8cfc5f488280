/*
 * Starts the OneSignal push SDK when the application process is created, sets its log levels, and
 * then asks for push-notification permission with no completion callback.
 */
package com.pelmezo.ludoluck;

import android.app.Application;

import com.onesignal.OneSignal;

public class ApplicationClass extends Application {

    @Override
    public final void onCreate() {
        super.onCreate();
        OneSignal.initWithContext(this);
        OneSignal.setAppId("YOUR_ONESIGNAL_APP_ID");
        OneSignal.logCatLevel = 7;
        OneSignal.visualLogLevel = 1;
        OneSignal.promptForPushNotifications(false, null);
    }
}

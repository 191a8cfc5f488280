/*
 * Stand-in for the OneSignal push SDK's device state, built from its subscription, permission,
 * email and SMS states.
 */
package com.onesignal;

public final class N0 {
    // the device's push id, null when not subscribed
    public final String b;

    public N0(String pushId, boolean notificationsEnabled, String email, String smsNumber) {
        this.b = pushId;
    }
}

/*
 * Stand-in for the OneSignal push SDK's device state, built from its subscription, permission,
 * email and SMS states.
 */
package com.onesignal;

public final class OSDeviceState {
    // the device's push id, null when not subscribed
    public final String userId;

    public OSDeviceState(String userId, boolean notificationsEnabled, String email, String smsNumber) {
        this.userId = userId;
    }
}

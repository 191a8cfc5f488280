/* Stand-in for the OneSignal push SDK's logger: only the error line this app calls. */
package com.onesignal;

import android.util.Log;

public final class OSLogger {
    private OSLogger() {
    }

    public static void error(String message) {
        Log.e("OneSignal", message);
    }
}

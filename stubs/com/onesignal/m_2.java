/* Stand-in for the OneSignal push SDK's logger: only the error line this app calls. */
package com.onesignal;

import android.util.Log;

public final class m_2 {
    private m_2() {
    }

    public static void f(String message) {
        Log.e("OneSignal", message);
    }
}

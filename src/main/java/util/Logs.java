/*
 * Logs one formatted argument under a "TransportRuntime."-prefixed tag; for example, tag "Upload"
 * becomes "TransportRuntime.Upload".
 */
package util;

import android.util.Log;

public final class Logs {
    private Logs() {
    }

    public static void debug(String tag, String format, Object arg) {
        Log.d("TransportRuntime." + tag, String.format(format, arg));
    }
}

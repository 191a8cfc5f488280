/*
 * Process-wide singleton that writes debug messages to Logcat under the caller's tag.
 */
package logging;

import android.util.Log;

public final class AppLogger {
    private static final AppLogger INSTANCE = new AppLogger();

    public static AppLogger get() {
        return INSTANCE;
    }

    public final void debug(String tag, String message) {
        Log.d(tag, message);
    }
}

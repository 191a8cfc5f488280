/*
 * Tracks the device's connectivity as a four-flag State record and logs each change. startTracking
 * reads the current state once and then registers a default network callback constructed with this
 * tracker. readState queries the ConnectivityManager afresh on every call. updateState replaces
 * the held state only when the new record differs, so repeated identical readings leave state
 * untouched and produce no log line.
 */
package app.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

import logging.AppLogger;

/** Keeps the device's network state current through a default network callback. */
public final class NetworkStateTracker {
    public static final String TAG = "NetworkStateTracker";
    public final ConnectivityManager connectivityManager;
    /**
     * Null until startTracking runs, and afterwards holds the last reading that differed from its
     * predecessor.
     */
    public State state;

    public NetworkStateTracker(Context context) {
        this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public final void startTracking() {
        // Reading before registering means state is set even if the callback never fires.
        updateState(readState());
        connectivityManager.registerDefaultNetworkCallback(new NetworkStateCallback(0, this));
    }

    public final State readState() {
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
        // A null NetworkInfo yields connected=false and also notRoaming=false, because both checks
        // require the info. Null capabilities yield validated=false.
        return new State(info != null && info.isConnected(),
                capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED),
                connectivityManager.isActiveNetworkMetered(),
                info != null && !info.isRoaming());
    }

    public final void updateState(State newState) {
        // Record equality compares all four flags, and equals(null) is false, so the first reading
        // is always stored.
        if (!newState.equals(state)) {
            state = newState;
            AppLogger.get().debug(TAG, "Network state changed: " + newState);
        }
    }

    /**
     * Holds the four flags that readState derives and that updateState compares as a whole.
     */
    public record State(boolean connected, boolean validated, boolean metered, boolean notRoaming) {
    }
}

/*
 * Feeds default-network events from the system to one of two consumers, chosen by kind. A
 * NetworkStateTracker rereads its own state whenever capabilities change or the network is lost.
 * MainActivity has its online flag flipped, and a ConnectivityRunnable is posted through
 * runOnUiThread so the visible change happens on the main thread. Events that the selected kind
 * does not handle fall through to the base NetworkCallback.
 */
package app.network;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import app.ui.ConnectivityRunnable;

import com.pelmezo.ludoluck.MainActivity;

import logging.AppLogger;

public final class NetworkStateCallback extends ConnectivityManager.NetworkCallback {
    // kind 0 updates a NetworkStateTracker, kind 1 toggles the online state of MainActivity
    public final int kind;
    /**
     * Either a NetworkStateTracker or a MainActivity, cast again according to kind on every
     * callback, so a kind that does not match its target fails with ClassCastException.
     */
    public final Object target;

    public NetworkStateCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onAvailable(Network network) {
        switch (kind) {
            case 1: {
                MainActivity activity = (MainActivity) target;
                // Only the change from offline to online posts a runnable, so repeated onAvailable
                // calls while already online do nothing.
                if (!activity.online) {
                    activity.online = true;
                    activity.runOnUiThread(new ConnectivityRunnable(this, 1));
                }
                return;
            }
            default:
                super.onAvailable(network);
        }
    }

    @Override
    public void onCapabilitiesChanged(Network network, NetworkCapabilities capabilities) {
        switch (kind) {
            case 0: {
                AppLogger.get().debug(NetworkStateTracker.TAG, "Network capabilities changed: " + capabilities);
                NetworkStateTracker callback = (NetworkStateTracker) target;
                // The callback's capabilities are only logged; the tracker rereads the current
                // state itself and passes that result to updateState.
                callback.updateState(callback.readState());
                return;
            }
            default:
                super.onCapabilitiesChanged(network, capabilities);
        }
    }

    @Override
    public final void onLost(Network network) {
        switch (kind) {
            case 0: {
                AppLogger.get().debug(NetworkStateTracker.TAG, "Network connection lost");
                NetworkStateTracker callback = (NetworkStateTracker) target;
                callback.updateState(callback.readState());
                return;
            }
            // Any kind other than 0 is treated as the activity, and unlike onAvailable, a loss
            // always clears the flag and posts the runnable with 0, without checking the previous
            // value.
            default: {
                MainActivity activity = (MainActivity) target;
                activity.online = false;
                activity.runOnUiThread(new ConnectivityRunnable(this, 0));
            }
        }
    }
}

/*
 * Drives NetworkStateTracker through Robolectric's ConnectivityManager shadow. The test starts
 * tracking, takes the callback it registered, changes the shadow's active network, and invokes the
 * callback as the system would. It then checks the tracker's held state after a loss and after a
 * validated reconnect.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkStateTrackerTest {
    @Test
    public void trackerFollowsLostAndRegainedNetwork() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
        NetworkStateTracker tracker = new NetworkStateTracker(context);
        tracker.startTracking();
        // startTracking registered exactly one callback here, so the first one in the shadow's set
        // is the tracker's.
        ConnectivityManager.NetworkCallback callback = shadowOf(connectivity).getNetworkCallbacks().iterator().next();

        // The shadow must report the disconnected info before the callback fires, because the
        // tracker rereads the manager rather than using the callback's arguments.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        callback.onLost(connectivity.getActiveNetwork());
        // The metered flag is read from the manager itself, so the expectation does not depend on
        // the shadow's default. The info built here is not roaming, so notRoaming is true.
        assertEquals(new NetworkStateTracker.State(false, false, connectivity.isActiveNetworkMetered(), true), tracker.state);

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // This is a fresh capabilities object carrying VALIDATED, attached to the active network
        // below so that readState finds it.
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        // The expected state changes from the lost reading, so updateState stores it.
        callback.onCapabilitiesChanged(connectivity.getActiveNetwork(), capabilities);
        assertEquals(new NetworkStateTracker.State(true, true, connectivity.isActiveNetworkMetered(), true), tracker.state);
    }
}

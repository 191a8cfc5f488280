/*
 * Updates the activity's web view and shows a short toast when connectivity changes, taking the
 * activity from the network callback's target. Action 0 means offline and loads the bundled
 * offline page. Any other action means the connection is back and reloads content.
 */
package app.ui;

import app.network.NetworkStateCallback;

import android.widget.Toast;

import com.pelmezo.ludoluck.MainActivity;

public final class ConnectivityRunnable implements Runnable {
    // 0: connection lost, otherwise: connection restored
    public final int action;
    public final NetworkStateCallback callback;

    public ConnectivityRunnable(NetworkStateCallback networkStateCallback, int action) {
        this.action = action;
        this.callback = networkStateCallback;
    }

    @Override
    public final void run() {
        NetworkStateCallback networkStateCallback = this.callback;
        switch (this.action) {
            case 0:
                MainActivity mainActivity = (MainActivity) networkStateCallback.target;
                Toast.makeText(mainActivity, "You are offline", 0).show();
                mainActivity.webView.loadUrl("file:///android_asset/offline.html");
                return;
            default:
                MainActivity mainActivity2 = (MainActivity) networkStateCallback.target;
                Toast.makeText(mainActivity2, "Internet is back", 0).show();
                // If the remembered page is the offline page itself, reloading it would leave the
                // user offline. The portal's main page is loaded instead; any other remembered
                // page is reloaded as is.
                if (mainActivity2.homeUrl.equals("file:///android_asset/offline.html")) {
                    mainActivity2.webView.loadUrl("https://portal.example/main.php");
                    return;
                } else {
                    mainActivity2.webView.loadUrl(mainActivity2.homeUrl);
                    return;
                }
        }
    }
}

/*
 * Routes the web view's navigation and reports the device to the portal. When one of three landing
 * URLs finishes loading, it reads the push subscription id from OneSignal. It then reloads the
 * portal with that id and the Android ID as query parameters, guarded by the activity's
 * hasRequested flag. A fixed set of URL prefixes opens in other apps. The sign-up URL gets the
 * Android ID appended, and the exit URL closes the app. Every other URL is remembered as the home
 * URL and loads in place.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.onesignal.OSDeviceState;
import com.onesignal.OSLogger;
import com.onesignal.OneSignal;
import com.pelmezo.ludoluck.MainActivity;

public final class MainWebViewClient extends WebViewClient {
    public final MainActivity activity;

    public MainWebViewClient(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        MainActivity mainActivity = this.activity;
        // These are exact string matches, so a landing URL with any other query string does not
        // trigger the report. The flag allows one successful report per activity.
        if ((url.equals("https://portal.example") || url.equals("https://portal.example/index.php") || url.equals("https://portal.example/index.php?notice=true")) && !mainActivity.hasRequested) {
            Context context = OneSignal.appContext;
            OSDeviceState deviceState;
            // OneSignal.appContext stays null until OneSignal is initialized with a context. In
            // that case no device state is built and nothing is sent.
            if (context == null) {
                OSLogger.error("OneSignal.initWithContext has not been called. Could not get OSDeviceState");
                deviceState = null;
            } else {
                deviceState = new OSDeviceState(OneSignal.getCurrentSubscriptionState(context), OneSignal.getCurrentPermissionState(OneSignal.appContext),
                        OneSignal.getCurrentEmailSubscriptionState(OneSignal.appContext), OneSignal.getCurrentSMSSubscriptionState(OneSignal.appContext));
            }
            if (deviceState != null) {
                String androidId = Settings.Secure.getString(mainActivity.getContentResolver(), "android_id");
                String pushId = deviceState.userId;
                // With no subscription id yet, the method returns before setting the flag, so the
                // next finished landing page tries again.
                if (pushId == null || pushId.isEmpty()) {
                    return;
                }
                mainActivity.webView.loadUrl("https://portal.example/?onesignal_id=" + pushId + "&android_id=" + androidId + "&notice=true");
                mainActivity.hasRequested = true;
            }
        }
    }

    @Override
    public final void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        super.onReceivedError(webView, errorCode, description, failingUrl);
        // The failed page is replaced with the bundled offline page.
        this.activity.webView.loadUrl("file:///android_asset/offline.html");
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        MainActivity mainActivity = this.activity;
        // A URL starting with any of these prefixes goes to another app through a VIEW intent
        // below, and returning true keeps the web view from loading it.
        if (!url.startsWith("https://portal.example/telegram") && !url.startsWith("https://portal.example/whatsapp") && !url.startsWith("https://portal.example/redirect_to_telegram_group") && !url.startsWith("https://portal.example/banner2.php") && !url.startsWith("https://partner.example/?rmc") && !url.startsWith("https://portal.example/banner3.php") && !url.startsWith("https://portal.example/developer")) {
            if (url.equals("https://portal.example/singup.php")) {
                mainActivity.webView.loadUrl("https://portal.example/singup.php?android_id=" + Settings.Secure.getString(mainActivity.getContentResolver(), "android_id"));
                return true;
            }
            if (url.equals("https://portal.example/exit.php")) {
                mainActivity.finishAffinity();
                return true;
            }
            // The remembered URL is what the connectivity runnable reloads when the connection
            // returns. Returning false lets the web view load it itself.
            mainActivity.homeUrl = url;
            return false;
        }
        // external links are handed to other apps
        mainActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
        return true;
    }
}

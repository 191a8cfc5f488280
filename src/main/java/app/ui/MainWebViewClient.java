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

import util.TextUtil;

public final class MainWebViewClient extends WebViewClient {
    public final MainActivity activity;

    public MainWebViewClient(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onPageFinished(WebView webView, String str) {
        super.onPageFinished(webView, str);
        int i = MainActivity.REQUEST_CODE_FILE;
        MainActivity mainActivity = this.activity;
        mainActivity.getClass();
        // Only on these three home URLs, and only until hasRequested is set, reload the home page
        // with the OneSignal id and android_id attached.
        if ((str.equals("https://portal.example") || str.equals("https://portal.example/index.php") || str.equals("https://portal.example/index.php?notice=true")) && !mainActivity.hasRequested) {
            Context context = OneSignal.appContext;
            OSDeviceState deviceState;
            // Without a OneSignal context there is no device state, so nothing is sent and
            // hasRequested stays false; a later matching page retries.
            if (context == null) {
                OSLogger.error("OneSignal.initWithContext has not been called. Could not get OSDeviceState");
                deviceState = null;
            } else {
                deviceState = new OSDeviceState(OneSignal.getCurrentSubscriptionState(context), OneSignal.getCurrentPermissionState(OneSignal.appContext),
                        OneSignal.getCurrentEmailSubscriptionState(OneSignal.appContext), OneSignal.getCurrentSMSSubscriptionState(OneSignal.appContext));
            }
            if (deviceState != null) {
                String string = Settings.Secure.getString(mainActivity.getContentResolver(), "android_id");
                String str2 = deviceState.userId;
                // A null or empty id also returns without setting hasRequested, leaving a retry
                // for the next matching page.
                if (str2 == null || str2.isEmpty()) {
                    return;
                }
                // This URL ends in notice=true, which itself matches above. Setting hasRequested
                // stops that load from triggering again.
                mainActivity.webView.loadUrl("https://portal.example/?onesignal_id=" + str2 + "&android_id=" + string + "&notice=true");
                mainActivity.hasRequested = true;
            }
        }
    }

    @Override
    public final void onReceivedError(WebView webView, int i, String str, String str2) {
        super.onReceivedError(webView, i, str, str2);
        int i2 = MainActivity.REQUEST_CODE_FILE;
        // Any load error replaces the page with the bundled offline page.
        this.activity.webView.loadUrl("file:///android_asset/offline.html");
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String str) {
        boolean zStartsWith = str.startsWith("https://portal.example/telegram");
        MainActivity mainActivity = this.activity;
        // Only URLs outside these prefixes get the signup, exit and homeUrl handling below.
        if (!zStartsWith && !str.startsWith("https://portal.example/whatsapp") && !str.startsWith("https://portal.example/redirect_to_telegram_group") && !str.startsWith("https://portal.example/banner2.php") && !str.startsWith("https://partner.example/?rmc") && !str.startsWith("https://portal.example/banner3.php") && !str.startsWith("https://portal.example/developer")) {
            if (str.equals("https://portal.example/singup.php")) {
                // The signup page is reloaded with android_id appended; true cancels the original
                // load.
                mainActivity.webView.loadUrl(TextUtil.concat("https://portal.example/singup.php?android_id=", Settings.Secure.getString(mainActivity.getContentResolver(), "android_id")));
                return true;
            }
            if (str.equals("https://portal.example/exit.php")) {
                // The exit URL closes the task instead of loading.
                mainActivity.finishAffinity();
                return true;
            }
            // Any other URL loads in place and is remembered as homeUrl, which
            // ConnectivityRunnable reloads when the connection returns.
            mainActivity.homeUrl = str;
            return false;
        }
        // external links are handed to other apps
        mainActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(str)));
        return true;
    }
}

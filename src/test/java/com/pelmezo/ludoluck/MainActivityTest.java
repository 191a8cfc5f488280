/*
 * Drives MainActivity under Robolectric and checks what the user would see: the WebView's last
 * loaded URL, toasts, dialogs, permission requests and whether the activity finishes. Each test
 * builds a fresh activity, reaches its chrome and web view clients through the WebView's shadow,
 * calls their callbacks directly, then reads the results back from the shadows. Several tests
 * depend on step order, such as idling the main looper after a dialog click, or launching a
 * permission request before its result is delivered.
 */
package com.pelmezo.ludoluck;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.ProxyInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;

import app.core.RestartableStateProvider;
import app.ui.FileChooserChromeClient;
import app.ui.MainWebViewClient;

import com.onesignal.OneSignal;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The URL the tests expect on a normal start and after the connection comes back.
     */
    private static final String HOME = "https://portal.boardgame.example/main.php";
    /**
     * The bundled page the tests expect after the connection is lost or a page fails to load.
     */
    private static final String OFFLINE = "file:///android_asset/offline.html";
    /**
     * Order matters: assertArrayEquals compares the requested permissions position by position
     * against this array.
     */
    private static final String[] PERMISSIONS = {"android.permission.READ_MEDIA_IMAGES", "android.permission.POST_NOTIFICATIONS"};

    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Reads the last URL handed to loadUrl, not the page the WebView actually rendered, so every
     * URL assertion checks what the activity asked to load.
     */
    private static String url(MainActivity activity) {
        return shadowOf(activity.webView).getLastLoadedUrl();
    }

    private static ConnectivityManager connectivity() {
        return RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
    }

    @Test
    public void startShowsHomePageAndBuildsLoadingDialog() {
        MainActivity activity = start();
        // A non-null push id means the push SDK was given a context and an app id while the app
        // was starting.
        assertNotNull("push SDK initialised with the app", OneSignal.getCurrentSubscriptionState(RuntimeEnvironment.getApplication()));
        assertEquals(HOME, url(activity));
        WebSettings settings = activity.webView.getSettings();
        assertTrue(settings.getJavaScriptEnabled());
        assertTrue(settings.getAllowFileAccess());
        assertTrue(settings.supportMultipleWindows());
        assertFalse(activity.dialog.isShowing());
    }

    @Test
    public void proxyShowsToastAndFinishes() {
        // A direct proxy on the default network (null network argument) is set before the activity
        // is built, so the activity sees it during creation.
        shadowOf(connectivity()).setProxyForNetwork(null, ProxyInfo.buildDirectProxy("proxy.invalid", 8080));
        MainActivity activity = start();
        assertEquals("Proxy detected", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        // The WebView field stays null, which shows the activity stops before it builds the
        // WebView.
        assertNull(activity.webView);
    }

    @Test
    public void rationaleDialogYesLaunchesRequestNoDismisses() {
        // Only the notification permission is marked as needing a rationale, and that alone is
        // enough for the activity to show the rationale dialog.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSIONS[1], true);
        MainActivity refused = start();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs the work the click posted, so the dialog's state is final
        // before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // Pressing No must not lead to any permission request.
        assertNull(shadowOf(refused).getLastRequestedPermission());

        MainActivity accepted = start();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Please allow all permissions", shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(PERMISSIONS, shadowOf(accepted).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void permissionResultsShowTheirToasts() {
        MainActivity activity = start();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);
        // Grant results 0 are PERMISSION_GRANTED for both entries, which the activity reports with
        // the all-granted toast.
        activity.onRequestPermissionsResult(request.requestCode, PERMISSIONS, new int[] {0, 0});
        assertEquals("All permissions granted", ShadowToast.getTextOfLatestToast());
        // A fresh request is launched before the mixed result {0, -1} (granted, denied) is
        // delivered, and the test expects that result to give the denial toast.
        activity.permissionLauncher.launch(PERMISSIONS);
        activity.onRequestPermissionsResult(request.requestCode, PERMISSIONS, new int[] {0, -1});
        assertEquals("Some permissions were denied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loadingDialogFollowsProgress() {
        MainActivity activity = start();
        // The chrome client installed on the WebView is cast to the app's class so its callbacks
        // can be called directly.
        FileChooserChromeClient chrome = (FileChooserChromeClient) shadowOf(activity.webView).getWebChromeClient();
        // At 50 percent the loading dialog is expected to show; at 100 it is expected to close.
        chrome.onProgressChanged(activity.webView, 50);
        assertTrue(activity.dialog.isShowing());
        chrome.onProgressChanged(activity.webView, 100);
        assertFalse(activity.dialog.isShowing());
    }

    @Test
    public void fileChooserDeliversPickedUrisOrNull() {
        MainActivity activity = start();
        FileChooserChromeClient chrome = (FileChooserChromeClient) shadowOf(activity.webView).getWebChromeClient();
        List<Uri[]> received = new ArrayList<>();
        ValueCallback callback = value -> received.add((Uri[]) value);
        Uri first = Uri.parse("content://media/1");
        Uri second = Uri.parse("content://media/2");

        // With null file chooser params the client still takes the request, returning true, and
        // starts a picker for result under REQUEST_CODE_FILE.
        assertTrue(chrome.onShowFileChooser(activity.webView, callback, null));
        assertEquals(MainActivity.REQUEST_CODE_FILE, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        ClipData clip = ClipData.newRawUri("images", first);
        clip.addItem(new ClipData.Item(second));
        Intent picked = new Intent();
        picked.setClipData(clip);
        // Result code -1 is RESULT_OK; the two URIs are carried in ClipData, and the test expects
        // both to reach the callback in clip order.
        activity.onActivityResult(1, -1, picked);
        assertArrayEquals(new Uri[] {first, second}, received.get(0));

        chrome.onShowFileChooser(activity.webView, callback, null);
        // Result code 0 is RESULT_CANCELED with no data: the callback gets null and the activity
        // clears its stored callback, so a later chooser call starts clean.
        activity.onActivityResult(1, 0, null);
        assertNull(received.get(1));
        assertNull(activity.filePathCallback);
    }

    @Test
    public void connectivityLossAndRegain() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // Takes the first registered network callback, so this test expects the activity to have
        // registered it during setup.
        ConnectivityManager.NetworkCallback callback = shadowOf(connectivity()).getNetworkCallbacks().iterator().next();
        // The network argument is null, so the activity's handling must not depend on the Network
        // object.
        callback.onLost(null);
        assertEquals("You are offline", ShadowToast.getTextOfLatestToast());
        assertEquals(OFFLINE, url(activity));
        callback.onAvailable(null);
        assertEquals("Internet is back", ShadowToast.getTextOfLatestToast());
        assertEquals(HOME, url(activity));
        // Destroying the activity must unregister its network callback, leaving the shadow's set
        // empty.
        controller.destroy();
        assertTrue(shadowOf(connectivity()).getNetworkCallbacks().isEmpty());
    }

    @Test
    public void connectedBeforeApi23KeepsTheSite() {
        // Lowers SDK_INT to 22 so start-up takes the pre-API-23 connectivity path, which the test
        // expects to report online and keep the home URL.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        try {
            MainActivity activity = start();
            assertTrue(activity.online);
            assertEquals(HOME, url(activity));
        } finally {
            // Runs in finally so SDK_INT is reset even when an assertion fails.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
    }

    @Test
    public void linkRouting() {
        MainActivity activity = start();
        MainWebViewClient client = (MainWebViewClient) shadowOf(activity.webView).getWebViewClient();
        // Sets the device id that the activity copies into URLs as the android_id query parameter.
        Settings.Secure.putString(activity.getContentResolver(), "android_id", "device42");

        // A URL with "telegram" in its path is expected to be handed to an ACTION_VIEW intent
        // instead of the WebView, with its query string kept.
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, "https://portal.example/telegram?x=1"));
        Intent external = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, external.getAction());
        assertEquals("https://portal.example/telegram?x=1", external.getDataString());

        // The "singup.php" page is taken over and reloaded with android_id added as the first
        // query parameter.
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, "https://portal.example/singup.php"));
        assertEquals("https://portal.example/singup.php?android_id=device42", url(activity));

        // Returning false lets the WebView load the page itself, and the activity records it as
        // homeUrl without finishing.
        assertFalse(client.shouldOverrideUrlLoading(activity.webView, "https://portal.example/play.php"));
        assertEquals("https://portal.example/play.php", activity.homeUrl);
        assertFalse(activity.isFinishing());

        // The exit page is taken over and finishes the activity.
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, "https://portal.example/exit.php"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void homePageRegistersPushIdOnce() {
        MainActivity activity = start();
        MainWebViewClient client = (MainWebViewClient) shadowOf(activity.webView).getWebViewClient();
        Settings.Secure.putString(activity.getContentResolver(), "android_id", "device42");
        String pushId = OneSignal.getCurrentSubscriptionState(activity);

        // Finishing the site root is expected to trigger one reload with the push id, the device
        // id and notice=true appended in that order.
        client.onPageFinished(activity.webView, "https://portal.example");
        assertEquals("https://portal.example/?onesignal_id=" + pushId + "&android_id=device42&notice=true", url(activity));
        // The page is reloaded with HOME first, so the next check can see whether onPageFinished
        // loads anything else.
        activity.webView.loadUrl(HOME);
        // A URL already carrying notice=true must not trigger another registration load, so the
        // last URL stays HOME.
        client.onPageFinished(activity.webView, "https://portal.example/index.php?notice=true");
        assertEquals(HOME, url(activity));
    }

    @Test
    public void loadErrorShowsOfflinePage() {
        // Error code -2 is WebViewClient.ERROR_HOST_LOOKUP; any such load error is expected to
        // switch the WebView to the offline page.
        MainActivity activity = start();
        ((MainWebViewClient) shadowOf(activity.webView).getWebViewClient()).onReceivedError(activity.webView, -2, "net::ERR_NAME_NOT_RESOLVED", HOME);
        assertEquals(OFFLINE, url(activity));
    }

    @Test
    public void backMapsUrlsAndConfirmsExit() {
        MainActivity activity = start();
        // Back on join.php is expected to go to match.php instead of stepping back through
        // history.
        activity.webView.loadUrl("https://portal.boardgame.example/join.php");
        activity.onBackPressed();
        assertEquals("https://portal.boardgame.example/match.php", url(activity));

        // Back on index.php with nav=play is expected to open the exit dialog instead of
        // navigating.
        activity.webView.loadUrl("https://portal.boardgame.example/index.php?nav=play");
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Reject closes the dialog and keeps the activity running; Accept on a fresh dialog closes
        // it and finishes the activity.
        dialog.findViewById(R.id.btnReject).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnAccept).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void recreationRestoresDelegateAndConsumesState() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Bundle saved = new Bundle();
        controller.saveInstanceState(saved);
        // The saved instance state keeps the saved-state registry's entries under this key, and
        // the appcompat entry must be among them.
        assertTrue(saved.getBundle("androidx.lifecycle.BundlableSavedStateRegistry.key").containsKey("androidx:appcompat"));

        controller.recreate();
        MainActivity activity = controller.get();
        // After recreation the activity delegate is expected to be at stage 2.
        assertEquals(2, activity.getActivityDelegate().stage);
        // The appcompat entry must already have been consumed during recreation, so asking for it
        // again yields null.
        assertNull(activity.stateController.registry.consumeRestoredState("androidx:appcompat"));
        assertEquals(HOME, url(activity));
    }

    @Test
    public void restarterSavesClassNamesInOrder() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The provider is bound to the running activity's registry, so its set is saved along with
        // the activity's state.
        RestartableStateProvider provider = new RestartableStateProvider(controller.get().stateController.registry);
        ((LinkedHashSet<String>) provider.value).add("b.Second");
        ((LinkedHashSet<String>) provider.value).add("a.First");
        Bundle saved = new Bundle();
        controller.saveInstanceState(saved);
        Bundle restarter = saved.getBundle("androidx.lifecycle.BundlableSavedStateRegistry.key").getBundle("androidx.savedstate.Restarter");
        // The saved list keeps insertion order, "b.Second" before "a.First", rather than sorting
        // by name.
        assertEquals(List.of("b.Second", "a.First"), restarter.getStringArrayList("classes_to_restore"));
    }
}

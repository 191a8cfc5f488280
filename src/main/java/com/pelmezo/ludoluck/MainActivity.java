/*
 * Hosts the board-game portal in a WebView. The constructor registers a permission launcher whose
 * results go to a WrappedTaskCallback. onCreate stops at once if a system proxy is set; otherwise
 * it configures the WebView, asks for missing permissions and starts watching connectivity.
 * onBackPressed maps portal pages to parent pages or to an exit dialog, onActivityResult returns
 * file-chooser picks to the page, and onDestroy unregisters the network callback. The online flag
 * is shared with NetworkStateCallback, which flips it as the default network comes and goes.
 */
package com.pelmezo.ludoluck;

import app.transport.WrappedTaskCallback;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.ProxyInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.onesignal.OneSignal;

import app.core.AppDialog;
import app.core.CompatActivity;
import app.core.FragmentStateCallback;
import app.core.RestartableStateProvider;

import app.network.NetworkStateCallback;

import app.ui.ChoiceClickListener;
import app.ui.DialogDismissListener;
import app.ui.DismissClickListener;
import app.ui.DismissExitClickListener;
import app.ui.FileChooserChromeClient;
import app.ui.MainWebViewClient;

import compat.ContextSupport;

import dialog.DialogBuilder;

import java.util.ArrayList;
import java.util.List;

import state.StateRegistry;

public class MainActivity extends CompatActivity {
    // the file chooser's request code
    public static final int REQUEST_CODE_FILE = 1;
    /**
     * Loading dialog built once in onCreate from app_downloading_dialog; it cannot be cancelled by
     * the user.
     */
    public AppDialog dialog;
    /**
     * File-chooser callback awaiting an answer for the page; it is answered once in
     * onActivityResult and then cleared.
     */
    public ValueCallback filePathCallback;
    public boolean hasRequested;
    /**
     * First page loaded into the WebView; it is set in the constructor, so it is ready before
     * onCreate runs.
     */
    public String homeUrl;
    // registered from API 24 and released in onDestroy
    public NetworkStateCallback networkCallback;
    /**
     * Assigned in the constructor because AndroidX result launchers have to be registered before
     * the activity is started.
     */
    public final ActivityResultLauncher permissionLauncher;
    /**
     * Starts true; on API 24 and above NetworkStateCallback updates it, and on older versions
     * onCreate sets it once.
     */
    public boolean online;
    public WebView webView;

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Stays null when the picker was cancelled or returned nothing, which tells the page that
        // no file was chosen.
        Uri[] uris = null;
        if (requestCode == REQUEST_CODE_FILE && filePathCallback != null) {
            if (data != null && resultCode == RESULT_OK) {
                // A multiple selection arrives as ClipData and a single pick only through getData,
                // so ClipData is checked first.
                if (data.getClipData() != null) {
                    int count = data.getClipData().getItemCount();
                    Uri[] uriArr = new Uri[count];
                    for (int i=0; i < count; i++) {
                        uriArr[i] = data.getClipData().getItemAt(i).getUri();
                    }
                    uris = uriArr;
                } else if (data.getData() != null) {
                    uris = new Uri[]{data.getData()};
                }
            }
            // The callback is answered exactly once and then dropped, so a later result with the
            // same code cannot reach it again.
            filePathCallback.onReceiveValue(uris);
            filePathCallback = null;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onBackPressed() {
        String currentUrl = webView.getUrl();
        // On a page whose URL contains android_id, the back press is ignored entirely.
        if (webView.getUrl() != null && webView.getUrl().contains("android_id")) return;

        // A null URL falls back to default handling. The rules below are checked in order: the
        // exact profile.php?nav=me rule matches before the contains rule, while profile.php?id=5
        // only matches the contains rule, and both lead to index.php?nav=play.
        if (currentUrl == null) {
            super.onBackPressed();
        } else if (currentUrl.equals("https://portal.boardgame.example/join.php")) {
            webView.loadUrl("https://portal.boardgame.example/match.php");
        } else if (currentUrl.equals("https://portal.boardgame.example/upload.php")) {
            webView.loadUrl("https://portal.boardgame.example/match.php");
        } else if (currentUrl.equals("https://portal.boardgame.example/match.php")) {
            webView.loadUrl("https://portal.boardgame.example");
        } else if (currentUrl.equals("https://portal.boardgame.example/editprofile.php")) {
            webView.loadUrl("https://portal.boardgame.example/profile.php");
        } else if (currentUrl.equals("https://portal.boardgame.example/profile.php?nav=me")) {
            webView.loadUrl("https://portal.boardgame.example/index.php?nav=play");
        } else if (currentUrl.contains("https://portal.boardgame.example/profile.php")) {
            webView.loadUrl("https://portal.boardgame.example/index.php?nav=play");
        } else if (currentUrl.equals("https://portal.boardgame.example/mywallet.php")) {
            webView.loadUrl("https://portal.boardgame.example");
        } else if (currentUrl.equals("https://portal.boardgame.example/mywallet2.php")) {
            webView.loadUrl("https://portal.boardgame.example/profile.php");
        } else if (currentUrl.equals("https://portal.boardgame.example/mywallet/transactions.php")) {
            webView.loadUrl("https://portal.boardgame.example/mywallet.php");
        } else if (currentUrl.equals("https://portal.boardgame.example/mywallet/withdraw.php")) {
            webView.loadUrl("https://portal.boardgame.example/mywallet.php");
        } else if (currentUrl.equals("https://portal.boardgame.example/mywallet/deposit.php")) {
            webView.loadUrl("https://portal.boardgame.example/mywallet.php");
        } else if (currentUrl.equals("https://portal.boardgame.example/mywallet/winningtogaming.php")) {
            webView.loadUrl("https://portal.boardgame.example/mywallet.php");
        } else if (currentUrl.contains("https://portal.boardgame.example/singup.php")) {
            webView.loadUrl("https://portal.boardgame.example/login.php");
        } else if (currentUrl.equals("https://portal.boardgame.example/admin.php?nav=chat")) {
            webView.loadUrl("https://portal.boardgame.example/index.php?nav=play");
        } else if (currentUrl.equals("https://portal.boardgame.example/index.php?nav=play")) {
            // The play page ends in an exit confirmation instead of navigation; the listeners get
            // the variant value 0.
            DialogBuilder dialogBuilder = new DialogBuilder(this);
            View dialogView = getLayoutInflater().inflate(R.layout.exist_app_dialog, null);
            // A custom view is supplied, so the layout resource id is zeroed and the builder uses
            // the inflated view instead.
            dialogBuilder.params.view = dialogView;
            dialogBuilder.params.viewLayoutResId = 0;
            AppDialog exitDialog = dialogBuilder.create();
            TextView titleText = dialogView.findViewById(R.id.txtTitle);
            TextView messageText = dialogView.findViewById(R.id.txtMessage);
            Button acceptButton = dialogView.findViewById(R.id.btnAccept);
            Button rejectButton = dialogView.findViewById(R.id.btnReject);
            titleText.setText("Exit Confirmation");
            messageText.setText("Are you sure you want to exit the app?");
            acceptButton.setOnClickListener(new DismissExitClickListener(this, exitDialog, 0));
            rejectButton.setOnClickListener(new DismissClickListener(exitDialog, 0));
            exitDialog.show();
        } else if (currentUrl.equals("https://portal.boardgame.example") || currentUrl.equals("https://portal.boardgame.example/")
                || currentUrl.equals("https://portal.boardgame.example/login.php?")
                || currentUrl.equals("https://portal.boardgame.example/index.php")
                || currentUrl.equals("https://portal.boardgame.example/#")
                || currentUrl.equals("https://portal.boardgame.example/index.php/#")) {
                    // The site root and its variants show the same dialog as the play page, except
                    // that both listeners get 1 instead of 0.
                    DialogBuilder dialogBuilder = new DialogBuilder(this);
                    View dialogView = getLayoutInflater().inflate(R.layout.exist_app_dialog, null);
                    dialogBuilder.params.view = dialogView;
                    dialogBuilder.params.viewLayoutResId = 0;
                    AppDialog exitDialog = dialogBuilder.create();
                    TextView titleText = dialogView.findViewById(R.id.txtTitle);
                    TextView messageText = dialogView.findViewById(R.id.txtMessage);
                    Button acceptButton = dialogView.findViewById(R.id.btnAccept);
                    Button rejectButton = dialogView.findViewById(R.id.btnReject);
                    titleText.setText("Exit Confirmation");
                    messageText.setText("Are you sure you want to exit the app?");
                    acceptButton.setOnClickListener(new DismissExitClickListener(this, exitDialog, 1));
                    rejectButton.setOnClickListener(new DismissClickListener(exitDialog, 1));
                    exitDialog.show();
        } else {
            // Any other page walks back through WebView history and leaves the activity only when
            // the history is empty.
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Refuse to run while a proxy is configured
        if (Build.VERSION.SDK_INT >= 23) {
            // getDefaultProxy needs API 23; only a proxy that reports a host counts as set.
            ProxyInfo proxyInfo = connectivityManager.getDefaultProxy();
            if (proxyInfo != null && proxyInfo.getHost() != null) {
                Toast.makeText(this, "Proxy detected", Toast.LENGTH_LONG).show();
                // finish followed by return skips all setup below, including the network callback,
                // so onDestroy finds networkCallback null.
                finish();
                return;
            }
        }
        OneSignal.initWithContext(this);
        OneSignal.setAppId("YOUR_ONESIGNAL_APP_ID");
        this.webView = findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setSupportMultipleWindows(true);
        webView.setWebChromeClient(new FileChooserChromeClient(this));
        webView.setWebViewClient(new MainWebViewClient(this));
        // homeUrl is loaded first; below API 24 the check at the end of onCreate may immediately
        // reload it or replace it with the offline page.
        webView.loadUrl(this.homeUrl);
        DialogBuilder dialogBuilder = new DialogBuilder(this);
        // The loading dialog is built from a layout resource rather than a view, so view is
        // cleared and the dialog cannot be dismissed by the user.
        dialogBuilder.params.cancelable = false;
        dialogBuilder.params.view = null;
        dialogBuilder.params.viewLayoutResId = R.layout.app_downloading_dialog;
        AppDialog loadingDialog = dialogBuilder.create();
        this.dialog = loadingDialog;
        List missingPermissions = new ArrayList();
        // API 33 and above asks for media images and notifications, and API 23 to 32 for external
        // storage; below 23 the list stays empty and nothing is requested.
        if (Build.VERSION.SDK_INT >= 33) {
            String[] requiredPermissions = {"android.permission.READ_MEDIA_IMAGES", "android.permission.POST_NOTIFICATIONS"};
            missingPermissions = new ArrayList();
            for (String permission : requiredPermissions) {
                if (ContextSupport.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    missingPermissions.add(permission);
                }
            }
        } else if (Build.VERSION.SDK_INT >= 23) {
            String[] requiredPermissions = {"android.permission.READ_EXTERNAL_STORAGE"};
            missingPermissions = new ArrayList();
            for (String permission : requiredPermissions) {
                if (ContextSupport.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    missingPermissions.add(permission);
                }
            }
        }
        if (!missingPermissions.isEmpty()) {
            String[] missingPermissionsArray = (String[]) missingPermissions.toArray(new String[0]);
            int length = missingPermissionsArray.length;
            int i = 0;
            // Scans the missing permissions. If any of them needs a rationale, a YES/NO dialog is
            // shown instead and ChoiceClickListener gets the whole array; only when none needs a
            // rationale is the launcher started directly with all of them.
            while (true) {
                if (i >= length) {
                    this.permissionLauncher.launch(missingPermissionsArray);
                    break;
                } else if (Build.VERSION.SDK_INT >= 23 && shouldShowRequestPermissionRationale(missingPermissionsArray[i])) {
                    DialogBuilder alertDialogBuilder = new DialogBuilder(this);
                    alertDialogBuilder.params.message = "Please allow all permissions";
                    alertDialogBuilder.params.cancelable = false;
                    ChoiceClickListener choiceClickListener = new ChoiceClickListener(this, missingPermissionsArray);
                    alertDialogBuilder.params.positiveText = "YES";
                    alertDialogBuilder.params.positiveListener = choiceClickListener;
                    DialogDismissListener dialogClickListener = new DialogDismissListener();
                    alertDialogBuilder.params.negativeText = "NO";
                    alertDialogBuilder.params.negativeListener = dialogClickListener;
                    AppDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                    break;
                } else {
                    i++;
                }
            }
        }
        // From API 24 on, the default-network callback keeps the online flag current, so the
        // one-time check below is skipped.
        if (Build.VERSION.SDK_INT >= 24) {
            this.networkCallback = new NetworkStateCallback(1, this);
            connectivityManager.registerDefaultNetworkCallback(this.networkCallback);
            return;
        }
        NetworkCapabilities networkCapabilities = null;
        // Below API 23 there are no capabilities, so the active network's info decides.
        NetworkInfo networkInfo = null;
        if (Build.VERSION.SDK_INT >= 23) {
            networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
        } else {
            networkInfo = connectivityManager.getActiveNetworkInfo();
        }

        // Online when the active network reports the internet capability (API 23) or its info says
        // connected (older versions); otherwise the bundled offline page replaces the site.
        if ((networkCapabilities != null && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET))
                || (networkInfo != null && networkInfo.isConnected())) {
            this.online = true;
            // Reloads the page already loaded from homeUrl now that the network is known to be up.
            webView.reload();
        } else {
            this.online = false;
            webView.loadUrl("file:///android_asset/offline.html");
        }
    }

    @Override
    public final void onDestroy() {
        // The callback holds this activity, so it is released with it.
        if (networkCallback != null) {
            ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).unregisterNetworkCallback(networkCallback);
        }
        super.onDestroy();
    }

    public MainActivity() {
        // The appcompat state provider and the context listener are registered during
        // construction, before any lifecycle callback runs.
        StateRegistry registry = stateController.registry;
        registry.registerProvider("androidx:appcompat", new RestartableStateProvider(this));
        addContextListener(new FragmentStateCallback(this));
        this.online = true;
        this.homeUrl = "https://portal.boardgame.example/main.php";
        ActivityResultContracts.RequestMultiplePermissions contract = new ActivityResultContracts.RequestMultiplePermissions();
        WrappedTaskCallback callback = new WrappedTaskCallback(7, this);
        // The key gets a unique counter suffix; the callback's onActivityResult shows a toast for
        // the returned grant map.
        this.permissionLauncher = resultRegistry.register("activity_rq#" + requestCounter.getAndIncrement(), this, contract, callback);
        this.hasRequested = false;
    }
}

/*
 * Connects web view loading and file selection to the activity. Progress updates show the
 * activity's dialog while a page loads and dismiss it at 100. A file chooser request launches an
 * image picker for a result, and the activity holds the pending callback until that result
 * returns.
 */
package app.ui;

import android.content.Intent;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.pelmezo.ludoluck.MainActivity;

public final class FileChooserChromeClient extends WebChromeClient {
    public final MainActivity activity;

    public FileChooserChromeClient(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onProgressChanged(WebView webView, int newProgress) {
        MainActivity mainActivity = this.activity;
        // Progress runs from 0 to 100 and only 100 dismisses the dialog. For updates such as 30,
        // 60 and 90, show is called only on the first, because the dialog is already showing
        // afterwards.
        if (newProgress == 100) {
            mainActivity.dialog.dismiss();
        } else if (!mainActivity.dialog.isShowing()) {
            mainActivity.dialog.show();
        }
    }

    @Override
    public final boolean onShowFileChooser(WebView webView, ValueCallback valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        MainActivity mainActivity = this.activity;
        ValueCallback pendingCallback = mainActivity.filePathCallback;
        // A chooser still waiting is answered with null, which cancels it, before its slot is
        // reused; otherwise that earlier request would never complete.
        if (pendingCallback != null) {
            pendingCallback.onReceiveValue(null);
        }
        mainActivity.filePathCallback = valueCallback;
        Intent intent = new Intent("android.intent.action.GET_CONTENT");
        intent.addCategory("android.intent.category.OPENABLE");
        intent.setType("image/*");
        intent.putExtra("android.intent.extra.ALLOW_MULTIPLE", true);
        mainActivity.startActivityForResult(Intent.createChooser(intent, "File Chooser"), MainActivity.REQUEST_CODE_FILE);
        // Returning true tells the web view the request is handled and the stored callback will be
        // answered later.
        return true;
    }
}

/*
 * Starts the app as the platform would, through the manifest's application class and then a fully
 * set-up MainActivity, and prints one line for each thing the screen shows: the activity title,
 * the WebView's last URL, any dialog, the last toast and any permission request.
 */
package com.pelmezo.ludoluck;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Application;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app the way Android does (ApplicationClass, then MainActivity from the manifest) and
 * prints what the screen shows. Not a regular test: run with mvn -q test -Dtest=AppLaunch.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLaunch {
    @Test
    public void launch() {
        Application application = RuntimeEnvironment.getApplication();
        // setup() moves the activity through create, start and resume, so anything it shows or
        // requests on launch has already happened by the next line.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Null when no dialog was ever created, so the printout also checks isShowing before
        // naming its class.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null when the activity made no permission request, which prints as "none".
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        System.out.println("Application: " + application.getClass().getName()
                + "\nActivity: " + activity.getClass().getName() + " \"" + activity.getTitle() + "\""
                + "\nWebView URL: " + shadowOf(activity.webView).getLastLoadedUrl()
                + "\nOpen dialog: " + (dialog != null && dialog.isShowing() ? dialog.getClass().getSimpleName() : "none")
                + "\nLast toast: " + ShadowToast.getTextOfLatestToast()
                + "\nRequested permissions: " + (request == null ? "none" : Arrays.toString(request.requestedPermissions)));
    }
}

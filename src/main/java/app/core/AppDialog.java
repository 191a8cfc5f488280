/*
 * AlertDialog subclass that DialogBuilder creates and then fills in from its DialogParams.
 */
package app.core;

import android.app.AlertDialog;
import android.content.Context;

public class AppDialog extends AlertDialog {
    public AppDialog(Context context) {
        super(context);
    }
}

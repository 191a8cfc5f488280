/*
 * Dialog button listener that asks for the stored permissions through the activity's permission
 * launcher, whichever button was pressed.
 */
package app.ui;

import android.content.DialogInterface;

import com.pelmezo.ludoluck.MainActivity;

public final class ChoiceClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final String[] permissions;

    public ChoiceClickListener(MainActivity mainActivity, String[] permissions) {
        this.activity = mainActivity;
        this.permissions = permissions;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The request starts only on click, not when the dialog is built.
        this.activity.permissionLauncher.launch(this.permissions);
    }
}

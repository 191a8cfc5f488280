/*
 * View click listener that dismisses the dialog and then finishes the activity, along with the
 * activities below it in its task, through finishAffinity. Every action value takes the same path.
 */
package app.ui;

import android.view.View;

import com.pelmezo.ludoluck.MainActivity;

import app.core.AppDialog;

public final class DismissExitClickListener implements View.OnClickListener {
    public final int action;
    public final MainActivity activity;
    public final AppDialog dialog;

    public DismissExitClickListener(MainActivity mainActivity, AppDialog dialog, int action) {
        this.action = action;
        this.activity = mainActivity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        MainActivity mainActivity = this.activity;
        switch (this.action) {
            case 0:
                // The dialog is dismissed before its owning activity finishes.
                dialog.dismiss();
                mainActivity.finishAffinity();
                return;
            default:
                dialog.dismiss();
                mainActivity.finishAffinity();
                return;
        }
    }
}

package app.ui;

import android.view.View;

import com.pelmezo.ludoluck.MainActivity;

import app.core.AppDialog;

/**
 * Closes the dialog only and leaves the activity open. Every action value takes the same path.
 */
public final class DismissClickListener implements View.OnClickListener {
    public final int action;
    public final AppDialog dialog;

    public DismissClickListener(AppDialog dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                int i = MainActivity.REQUEST_CODE_FILE;
                dialog.dismiss();
                return;
            default:
                int i2 = MainActivity.REQUEST_CODE_FILE;
                dialog.dismiss();
                return;
        }
    }
}

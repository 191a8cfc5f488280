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

    public DismissClickListener(AppDialog hVar, int i) {
        this.action = i;
        this.dialog = hVar;
    }

    @Override
    public final void onClick(View view) {
        AppDialog hVar = this.dialog;
        switch (this.action) {
            case 0:
                int i = MainActivity.REQUEST_CODE_FILE;
                hVar.dismiss();
                return;
            default:
                int i2 = MainActivity.REQUEST_CODE_FILE;
                hVar.dismiss();
                return;
        }
    }
}

/*
 * View click listener that dismisses the given dialog. The action code is stored, but both
 * branches dismiss, so every value gives the same result.
 */
package app.ui;

import android.view.View;

import app.core.AppDialog;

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
                dialog.dismiss();
                return;
            default:
                dialog.dismiss();
                return;
        }
    }
}

/*
 * Builds an AppDialog from the DialogParams the caller fills in before calling create. Fields left
 * unset leave the dialog's defaults in place, except cancelable, which is always applied.
 */
package dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;

import app.core.AppDialog;
import app.core.DialogParams;

public final class DialogBuilder {
    public final Context context;
    public final DialogParams params = new DialogParams();

    public DialogBuilder(Context context) {
        this.context = context;
    }

    public final AppDialog create() {
        DialogParams p = this.params;
        AppDialog dialog = new AppDialog(context);
        // An explicit view takes precedence, and the layout is inflated only when no view is set
        // and the layout id is non-zero.
        if (p.view != null) {
            dialog.setView(p.view);
        } else if (p.viewLayoutResId != 0) {
            // The layout is inflated with no parent, so its root layout params are not resolved
            // against a container.
            dialog.setView(LayoutInflater.from(context).inflate(p.viewLayoutResId, null));
        }
        if (p.message != null) {
            dialog.setMessage(p.message);
        }
        // A button is added only when its text is set. Its listener may be null, in which case
        // clicking simply dismisses the dialog.
        if (p.positiveText != null) {
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, p.positiveText, p.positiveListener);
        }
        if (p.negativeText != null) {
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, p.negativeText, p.negativeListener);
        }
        // This is always applied, and it defaults to true in DialogParams.
        dialog.setCancelable(p.cancelable);
        return dialog;
    }
}

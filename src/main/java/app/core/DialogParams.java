package app.core;

import android.content.DialogInterface;
import android.view.View;

/** What a DialogBuilder applies to the dialog it creates; unset fields are left alone. */
public final class DialogParams {
    public View view;
    public int viewLayoutResId;
    public boolean cancelable = true;
    public CharSequence message;
    public CharSequence positiveText;
    public DialogInterface.OnClickListener positiveListener;
    public CharSequence negativeText;
    public DialogInterface.OnClickListener negativeListener;
}

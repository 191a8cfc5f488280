package app.ui;

import android.content.DialogInterface;

import com.pelmezo.ludoluck.MainActivity;

public final class DialogDismissListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int i2 = MainActivity.REQUEST_CODE_FILE;
        dialogInterface.dismiss();
    }
}

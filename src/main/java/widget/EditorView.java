package widget;

import android.content.ClipData;
import android.content.Context;
import android.view.ContentInfo;
import android.widget.EditText;

import receive.ContentPayload;

/** A text field that takes a keyboard's content: each clip item's text goes in at the selection. */
public class EditorView extends EditText {
    public EditorView(Context context) {
        super(context);
    }

    @Override
    public ContentInfo onReceiveContent(ContentInfo payload) {
        insert(payload.getClip());
        return null;
    }

    /** Below API 31, where ViewSupport hands the content here. */
    public ContentPayload receiveContent(ContentPayload payload) {
        insert(payload.getClip());
        return null;
    }

    private void insert(ClipData clip) {
        for (int i = 0; i < clip.getItemCount(); i++) {
            CharSequence text = clip.getItemAt(i).coerceToText(getContext());
            int start = getSelectionStart();
            int end = getSelectionEnd();
            getEditableText().replace(Math.max(0, Math.min(start, end)), Math.max(0, Math.max(start, end)), text);
        }
    }
}

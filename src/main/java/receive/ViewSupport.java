package receive;

import android.os.Build;
import android.view.ContentInfo;

import widget.EditorView;

public final class ViewSupport {
    private ViewSupport() {
    }

    /** Hands the payload to the view; returns what it did not take, null when it took everything. */
    public static ContentPayload performReceiveContent(EditorView view, ContentPayload payload) {
        if (Build.VERSION.SDK_INT >= 31) {
            ContentInfo remaining = view.performReceiveContent((ContentInfo) payload.content);
            return remaining == null ? null : new ContentPayload(remaining);
        }
        return view.receiveContent(payload);
    }
}

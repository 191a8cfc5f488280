/*
 * Adapts the platform's InputContentInfo to InputContent by forwarding each call to the wrapped
 * info.
 */
package input;

import android.content.ClipDescription;
import android.net.Uri;
import android.view.inputmethod.InputContentInfo;

/** InputContent over the platform's InputContentInfo (API 25+). */
public class PlatformInputContent implements InputContent {
    public final InputContentInfo info;

    public PlatformInputContent(InputContentInfo info) {
        this.info = info;
    }

    @Override
    public Uri getContentUri() {
        return info.getContentUri();
    }

    @Override
    public ClipDescription getDescription() {
        return info.getDescription();
    }

    @Override
    public Uri getLinkUri() {
        return info.getLinkUri();
    }

    @Override
    public void requestPermission() {
        info.requestPermission();
    }

    /**
     * Returns the same InputContentInfo passed to the constructor.
     */
    @Override
    public Object unwrap() {
        return info;
    }
}

package input;

import android.content.ClipDescription;
import android.net.Uri;

/** Content that a keyboard commits: a content URI with its description and an optional link. */
public interface InputContent {
    Uri getContentUri();

    ClipDescription getDescription();

    Uri getLinkUri();

    void requestPermission();

    /** The platform object behind this content. */
    Object unwrap();
}

/*
 * Stores the clip, source, link and extras in public fields for use below API 31.
 */
package receive;

import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;

/** The ContentBuilder below API 31: the payload keeps this builder's fields. */
public final class LegacyContentBuilder implements ContentBuilder {
    public ClipData clip;
    public int source;
    public Uri linkUri;
    public Bundle extras;

    @Override
    public void setLinkUri(Uri linkUri) {
        this.linkUri = linkUri;
    }

    @Override
    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    @Override
    public ContentPayload build() {
        // The payload wraps this builder itself rather than a copy, so later setter calls are
        // visible through it, and getClip reads the clip field.
        return new ContentPayload(this);
    }
}

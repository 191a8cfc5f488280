package receive;

import android.content.ClipData;
import android.view.ContentInfo;

/** The content handed to a view: a platform ContentInfo from API 31, else a LegacyContentBuilder. */
public final class ContentPayload {
    public final Object content;

    public ContentPayload(Object content) {
        this.content = content;
    }

    public final ClipData getClip() {
        return content instanceof ContentInfo ? ((ContentInfo) content).getClip() : ((LegacyContentBuilder) content).clip;
    }
}

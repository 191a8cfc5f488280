package content;

import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContentInfo;

import input.InputContent;

import receive.ContentBuilder;
import receive.ContentPayload;

/**
 * Two roles: built from an InputContent it wraps that content; built from (ClipData, source) it is
 * the API 31+ ContentBuilder over the platform's ContentInfo.Builder, which content then holds.
 */
public final class ContentWrapper implements ContentBuilder {
    public final Object content;

    public ContentWrapper(InputContent content) {
        this.content = content;
    }

    public ContentWrapper(ClipData clip, int source) {
        this.content = new ContentInfo.Builder(clip, source);
    }

    @Override
    public void setLinkUri(Uri linkUri) {
        ((ContentInfo.Builder) content).setLinkUri(linkUri);
    }

    @Override
    public void setExtras(Bundle extras) {
        ((ContentInfo.Builder) content).setExtras(extras);
    }

    @Override
    public ContentPayload build() {
        return new ContentPayload(((ContentInfo.Builder) content).build());
    }
}

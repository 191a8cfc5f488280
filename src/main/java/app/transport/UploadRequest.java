package app.transport;

import java.net.URL;

import model.LogBatch;

/** A log batch to post to url, with the API key header when apiKey is set. */
public final class UploadRequest {
    public final URL url;
    public final LogBatch body;
    public final String apiKey;

    public UploadRequest(URL url, LogBatch body, String apiKey) {
        this.url = url;
        this.body = body;
        this.apiKey = apiKey;
    }
}

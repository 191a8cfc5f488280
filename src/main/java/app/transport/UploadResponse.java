package app.transport;

import java.net.URL;

/** The outcome of an upload: HTTP status, redirect target or null, and the wait the server asked for. */
public final class UploadResponse {
    public final int status;
    public final URL redirect;
    public final long waitMillis;

    public UploadResponse(int status, URL redirect, long waitMillis) {
        this.status = status;
        this.redirect = redirect;
        this.waitMillis = waitMillis;
    }
}

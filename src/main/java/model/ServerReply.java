package model;

import android.util.JsonReader;

import java.io.BufferedReader;
import java.io.IOException;

/** The server's reply to an upload. */
public final class ServerReply {
    public final long waitMillis;

    public ServerReply(long waitMillis) {
        this.waitMillis = waitMillis;
    }

    /** Reads nextRequestWaitMillis, a number or a numeric string, from the JSON reply. */
    public static ServerReply parse(BufferedReader reader) throws IOException {
        JsonReader json = new JsonReader(reader);
        json.beginObject();
        while (json.hasNext()) {
            if (json.nextName().equals("nextRequestWaitMillis")) {
                return new ServerReply(json.nextLong());
            }
            json.skipValue();
        }
        throw new IOException("Response is missing nextRequestWaitMillis");
    }
}

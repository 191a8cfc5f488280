/*
 * Bundles several unrelated callbacks in one class, each method casting target to the type it
 * needs. execute either deletes events past their maximum age from an SQL store or hands stored
 * events to a scheduler. send posts a gzip-compressed JSON batch over HTTP and turns the reply
 * into an UploadResponse. create returns the stored object as a component, commitContent forwards
 * input-method content into an editor view, and onActivityResult reports a permission request with
 * a toast. An instance only works for the methods whose cast matches the target it was built with.
 */
package app.transport;

import content.ContentWrapper;

import model.LogBatch;
import model.ServerReply;

import receive.ContentBuilder;
import receive.ContentPayload;
import receive.LegacyContentBuilder;
import receive.ViewSupport;

import scheduling.WorkStartup;

import store.SqlEventStore;

import components.DependencyContainer;
import components.InstanceFactory;

import sync.GuardedWork;

import runtime.EventContext;
import runtime.StoreQuery;

import encoding.EncodeException;

import encoders.EncoderConfig;
import encoders.JsonEncoderContext;

import json.JsonDataEncoder;
import json.ProvidedComponent;

import util.Logs;

import input.InputContent;

import widget.EditorView;

import android.content.ClipData;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;

import com.pelmezo.ludoluck.MainActivity;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Collection;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class WrappedTaskCallback implements GuardedWork, InstanceFactory, ActivityResultCallback {
    // kind selects which of the shared callback behaviours this instance provides
    public final int kind;
    /**
     * Cast per method to SqlEventStore, WorkStartup, UploadBackend, EditorView or MainActivity;
     * there is no check beyond the cast itself.
     */
    public final Object target;

    public WrappedTaskCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public Object execute() {
        switch (kind) {
            case 1: {
                SqlEventStore store = (SqlEventStore) target;
                // Rows older than the configured maximum age are removed; for example, now
                // 1,000,000 ms with maxEventAge 100,000 gives a cutoff of 900,000, and every row
                // stamped before 900,000 is deleted.
                long cutoff = store.clock.now() - store.settings.maxEventAge;
                SQLiteDatabase database = store.getDatabase();
                // The transaction is only marked successful once delete returns, and
                // endTransaction in finally rolls back if delete throws.
                database.beginTransaction();
                int deleted;
                try {
                    deleted = database.delete(
                        "events",
                        "timestamp_ms < ?",
                        new String[] { String.valueOf(cutoff) }
                    );
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                // The deleted row count comes back boxed as an Integer.
                return deleted;
            }
            default: {
                WorkStartup holder = (WorkStartup) target;
                // Every event that the store query yields inside a transaction is passed to the
                // scheduler with the arguments 1 and false.
                for (EventContext event : (Iterable<EventContext>) holder.store.inTransaction(new StoreQuery(4))) {
                    holder.scheduler.schedule(event, 1, false);
                }
                return null;
            }
        }
    }

    /**
     * Posts one batch and reports the status, a redirect target or the server's wait time.
     * Connection failures become a synthetic 500 and write or encoding failures a synthetic 400
     * instead of exceptions, while errors while reading the reply still propagate as IOException.
     */
    public UploadResponse send(Object argument) throws IOException {
        UploadRequest request = (UploadRequest) argument;
        UploadBackend config = (UploadBackend) target;
        Logs.debug("CctTransportBackend", "Making request to: %s", request.url);
        HttpURLConnection connection = (HttpURLConnection) request.url.openConnection();
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(config.readTimeout);
        connection.setDoOutput(true);
        // Redirects are not followed here; 301, 302 and 307 come back with their Location for the
        // caller to handle.
        connection.setInstanceFollowRedirects(false);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("User-Agent", "datatransport/3.0.0 android/");
        connection.setRequestProperty("Content-Encoding", "gzip");
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setRequestProperty("Accept-Encoding", "gzip");
        String apiKey = request.apiKey;
        // The key header is only added when the request carries a key.
        if (apiKey != null) {
            connection.setRequestProperty("X-Goog-Api-Key", apiKey);
        }
        try {
            OutputStream stream = connection.getOutputStream();
            try {
                GZIPOutputStream gzipOut = new GZIPOutputStream(stream);
                try {
                    JsonDataEncoder encoder = config.dataEncoder;
                    LogBatch body = request.body;
                    BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(gzipOut));
                    EncoderConfig settings = encoder.config;
                    // The batch is encoded as JSON into a buffered writer over the gzip stream.
                    // Flushing the JSON writer before gzipOut.close pushes buffered text into the
                    // compressor before its trailer is written.
                    JsonEncoderContext encoderWriter = new JsonEncoderContext(bufferedWriter, settings.objectEncoders, settings.valueEncoders, settings.fallbackEncoder, settings.ignoreNullValues);
                    encoderWriter.add(body);
                    encoderWriter.finish();
                    encoderWriter.jsonWriter.flush();
                } catch (Throwable err) {
                    try {
                        gzipOut.close();
                    } catch (Throwable err2) {
                        err.addSuppressed(err2);
                    }
                    throw err;
                }
                gzipOut.close();
            } catch (Throwable err) {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (Throwable err2) {
                        err.addSuppressed(err2);
                    }
                }
                throw err;
            }
            if (stream != null) {
                stream.close();
            }
        } catch (ConnectException | UnknownHostException ex) {
            Log.e("TransportRuntime.CctTransportBackend", "Couldn't open connection, returning with 500", ex);
            return new UploadResponse(500, null, 0L);
        } catch (EncodeException | IOException ex) {
            Log.e("TransportRuntime.CctTransportBackend", "Couldn't encode request, returning with 400", ex);
            return new UploadResponse(400, null, 0L);
        }
        int statusCode = connection.getResponseCode();
        Log.i("TransportRuntime.CctTransportBackend", "Status Code: " + statusCode);
        Log.i("TransportRuntime.CctTransportBackend", "Content-Type: " + connection.getHeaderField("Content-Type"));
        Log.i("TransportRuntime.CctTransportBackend", "Content-Encoding: " + connection.getHeaderField("Content-Encoding"));
        if (statusCode == 302 || statusCode == 301 || statusCode == 307) {
            String location = connection.getHeaderField("Location");
            return new UploadResponse(statusCode, new URL(location), 0L);
        }
        // Any other non-200 status is reported with no redirect and a zero wait.
        if (statusCode != 200) {
            return new UploadResponse(statusCode, null, 0L);
        }
        InputStream inputStream = connection.getInputStream();
        UploadResponse response;
        try {
            // The reply is only decompressed when the server labels it gzip, even though gzip was
            // requested in Accept-Encoding.
            InputStream toReader = "gzip".equals(connection.getHeaderField("Content-Encoding")) ? new GZIPInputStream(inputStream) : inputStream;
            try {
                // Only waitMillis from the parsed reply is kept; the same close-and-suppress
                // pattern as on the write side guards both streams.
                response = new UploadResponse(statusCode, null, ServerReply.parse(new BufferedReader(new InputStreamReader(toReader))).waitMillis);
            } catch (Throwable err) {
                if (toReader != null) {
                    try {
                        toReader.close();
                    } catch (Throwable err2) {
                        err.addSuppressed(err2);
                    }
                }
                throw err;
            }
            if (toReader != null) {
                toReader.close();
            }
        } catch (Throwable err) {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Throwable err2) {
                    err.addSuppressed(err2);
                }
            }
            throw err;
        }
        if (inputStream != null) {
            inputStream.close();
        }
        return response;
    }

    @Override
    public Object create(DependencyContainer container) {
        switch (kind) {
            case 5:
                return (ProvidedComponent) target;
            default:
                return target;
        }
    }

    /**
     * Turns input-method content into a ContentPayload and offers it to the target EditorView; the
     * result is true only when performReceiveContent returns null.
     */
    public boolean commitContent(ContentWrapper contentWrapper, int flags, Bundle extras) {
        boolean accepted = false;
        int sdk = Build.VERSION.SDK_INT;
        // On API 25 and above, when the lowest flag bit is set, read permission on the content is
        // requested first, and if that request throws, the content is refused with false.
        if (sdk >= 25 && (flags & 1) != 0) {
            try {
                ((InputContent) contentWrapper.content).requestPermission();
            } catch (Exception ex) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", ex);
                return false;
            }
            Parcelable parcel = (Parcelable) ((InputContent) contentWrapper.content).unwrap();
            // The caller's extras are copied rather than changed before the unwrapped content info
            // is stored under the androidx key.
            if (extras == null) {
                extras = new Bundle();
            } else {
                extras = new Bundle(extras);
            }
            extras.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", parcel);
        }
        ClipData clip = new ClipData(
            ((InputContent) contentWrapper.content).getDescription(),
            new ClipData.Item(((InputContent) contentWrapper.content).getContentUri())
        );
        ContentBuilder payload;
        // API 31 and above builds through ContentWrapper, older versions through
        // LegacyContentBuilder; both get the same clip, the value 2, the link URI and the extras.
        if (sdk >= 31) {
            payload = new ContentWrapper(clip, 2);
        } else {
            LegacyContentBuilder legacy = new LegacyContentBuilder();
            payload = legacy;
            legacy.clip = clip;
            legacy.source = 2;
        }
        payload.setLinkUri(((InputContent) contentWrapper.content).getLinkUri());
        payload.setExtras(extras);
        ContentPayload wrapped = payload.build();
        if (ViewSupport.performReceiveContent((EditorView) target, wrapped) == null) {
            accepted = true;
        }
        return accepted;
    }

    @Override
    public void onActivityResult(Object mapping) {
        Map result = (Map) mapping;
        MainActivity activity = (MainActivity) target;
        for (Boolean granted : (Collection<Boolean>) result.values()) {
            if (!granted) {
                Toast.makeText(activity, "Some permissions were denied", 0).show();
                return;
            }
        }
        Toast.makeText(activity, "All permissions granted", 0).show();
    }
}

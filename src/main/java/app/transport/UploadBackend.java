package app.transport;

import encoders.EncoderConfig;

import json.JsonDataEncoder;

import model.LogBatch;

/** Where uploads are configured: the read timeout and the JSON encoding of a LogBatch. */
public final class UploadBackend {
    // milliseconds
    public final int readTimeout;
    public final JsonDataEncoder dataEncoder;

    public UploadBackend(int readTimeout) {
        this.readTimeout = readTimeout;
        EncoderConfig config = new EncoderConfig();
        config.objectEncoders.put(LogBatch.class, (value, context) -> context.add("logRequest", ((LogBatch) value).logRequests));
        config.ignoreNullValues = true;
        this.dataEncoder = new JsonDataEncoder(config);
    }
}

package json;

import encoders.EncoderConfig;

/** Encodes data as JSON with the encoders of its config. */
public final class JsonDataEncoder implements ProvidedComponent {
    public final EncoderConfig config;

    public JsonDataEncoder(EncoderConfig config) {
        this.config = config;
    }
}

package encoders;

import java.io.IOException;

/** Writes one value through the context: its fields for an object encoder, one value otherwise. */
public interface Encoder {
    void encode(Object value, JsonEncoderContext context) throws IOException;
}

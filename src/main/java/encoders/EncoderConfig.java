package encoders;

import encoding.EncodeException;

import java.util.HashMap;
import java.util.Map;

/** The encoders for each type; a type with none goes to the fallback. */
public final class EncoderConfig {
    public final Map<Class<?>, Encoder> objectEncoders = new HashMap<>();
    public final Map<Class<?>, Encoder> valueEncoders = new HashMap<>();
    public Encoder fallbackEncoder = (value, context) -> {
        throw new EncodeException("Couldn't find encoder for type " + value.getClass().getCanonicalName());
    };
    public boolean ignoreNullValues;
}

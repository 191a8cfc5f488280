/*
 * Streams values to JSON through an android JsonWriter. add(value) dispatches in a fixed order:
 * null, String, Boolean, Number, Collection, Map, a registered object encoder, then a value
 * encoder or the fallback. Object encoders write named fields back through add(name, value), and
 * those recursive calls drive nested output. For example, with UploadBackend's config, a LogBatch
 * hits its object encoder, which adds "logRequest" as a list of maps, producing
 * {"logRequest":[{...},{...}]}. Call finish once at the end to flush.
 */
package encoders;

import android.util.JsonWriter;

import java.io.IOException;
import java.io.Writer;
import java.util.Collection;
import java.util.Map;

/** Writes values as JSON: plain values, collections and maps directly, other types through their encoders. */
public final class JsonEncoderContext {
    public final JsonWriter jsonWriter;
    public final Map<Class<?>, Encoder> objectEncoders;
    public final Map<Class<?>, Encoder> valueEncoders;
    public final Encoder fallbackEncoder;
    /**
     * This applies only to named fields. Nulls inside arrays, and a top-level null, are still
     * written as JSON null.
     */
    public final boolean ignoreNullValues;

    public JsonEncoderContext(Writer writer, Map<Class<?>, Encoder> objectEncoders, Map<Class<?>, Encoder> valueEncoders, Encoder fallbackEncoder, boolean ignoreNullValues) {
        this.jsonWriter = new JsonWriter(writer);
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
        this.ignoreNullValues = ignoreNullValues;
    }

    public final JsonEncoderContext add(Object value) throws IOException {
        // This check comes first so that the getClass lookups below never see null.
        if (value == null) {
            jsonWriter.nullValue();
        } else if (value instanceof String) {
            jsonWriter.value((String) value);
        } else if (value instanceof Boolean) {
            jsonWriter.value((Boolean) value);
        } else if (value instanceof Number) {
            jsonWriter.value((Number) value);
        } else if (value instanceof Collection) {
            jsonWriter.beginArray();
            // Each item re-enters add, so nested lists, maps and encoded objects work at any
            // depth.
            for (Object item : (Collection<?>) value) {
                add(item);
            }
            jsonWriter.endArray();
        } else if (value instanceof Map) {
            jsonWriter.beginObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                // Keys are stringified, and entries go through the named add, so a null-valued
                // entry is dropped when ignoreNullValues is set.
                add(String.valueOf(entry.getKey()), entry.getValue());
            }
            jsonWriter.endObject();
        } else if (objectEncoders.containsKey(value.getClass())) {
            // Lookup is by the exact runtime class, so a subclass of a registered type does not
            // match. The encoder writes only fields, and this method supplies the braces.
            jsonWriter.beginObject();
            objectEncoders.get(value.getClass()).encode(value, this);
            jsonWriter.endObject();
        } else {
            // A value encoder must write exactly one JSON value. The default fallback from
            // EncoderConfig throws EncodeException instead of writing anything.
            valueEncoders.getOrDefault(value.getClass(), fallbackEncoder).encode(value, this);
        }
        return this;
    }

    /** Adds a named field of the object being written; a null is left out when ignoreNullValues. */
    public final JsonEncoderContext add(String name, Object value) throws IOException {
        // The name is skipped along with the value, so the field is absent from the output rather
        // than written as null.
        if (value == null && ignoreNullValues) {
            return this;
        }
        jsonWriter.name(name);
        return add(value);
    }

    /**
     * Flushes the writer so that output buffered in it reaches the underlying Writer.
     */
    public final void finish() throws IOException {
        jsonWriter.flush();
    }
}

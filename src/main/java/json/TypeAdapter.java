/*
 * Base class for converting values to and from JSON streams; subclasses supply read and write, and
 * the final helpers build on those two.
 */
package json;

import bind.JsonTreeWriter;

import stream.JsonReader;
import stream.JsonToken;
import stream.JsonWriter;

import java.io.IOException;

public abstract class TypeAdapter {
    /**
     * The returned wrapper handles JSON null itself. A null token is consumed and read as null,
     * and a null value is written as a null literal, so the wrapped adapter never receives either
     * one.
     */
    public final TypeAdapter nullSafe() {
        return new TypeAdapter() {
            @Override
            public Object read(JsonReader in) throws IOException {
                if (in.peek() == JsonToken.NULL) {
                    in.nextNull();
                    return null;
                }
                return TypeAdapter.this.read(in);
            }

            @Override
            public void write(JsonWriter out, Object value) throws IOException {
                if (value == null) {
                    out.nullValue();
                } else {
                    TypeAdapter.this.write(out, value);
                }
            }
        };
    }

    public abstract Object read(JsonReader in) throws IOException;

    /**
     * Writes the value into an in-memory tree writer and returns the element it built. An
     * IOException is rethrown as JsonIOException, which must be unchecked because this method
     * declares no throws.
     */
    public final JsonElement toJsonTree(Object value) {
        try {
            JsonTreeWriter jsonTreeWriter = new JsonTreeWriter();
            write(jsonTreeWriter, value);
            return jsonTreeWriter.get();
        } catch (IOException e) {
            throw new JsonIOException(e);
        }
    }

    public abstract void write(JsonWriter out, Object value) throws IOException;
}

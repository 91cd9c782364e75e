/*
 * A parse failure whose constructors pass a message, a cause, or both straight to JsonException.
 */
package json;

public final class JsonParseException extends JsonException {
    public JsonParseException(String path) {
        super(path);
    }

    public JsonParseException(String path, Throwable cause) {
        super(path, cause);
    }

    public JsonParseException(Throwable cause) {
        super(cause);
    }
}

/*
 * Consumer of an untyped value that may throw a checked IOException.
 */
package util.function;

import java.io.IOException;

public interface IoConsumer {
    void accept(Object t) throws IOException;
}

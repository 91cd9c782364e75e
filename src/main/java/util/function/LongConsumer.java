/*
 * Consumer of a primitive long value, which avoids boxing to Long.
 */
package util.function;

public interface LongConsumer {
    void accept(long value);
}

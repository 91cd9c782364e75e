/*
 * Callback that receives two untyped values and returns nothing.
 */
package util.function;

public interface PairConsumer {
    void accept(Object first, Object second);
}

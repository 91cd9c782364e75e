/*
 * Single-method callback, invoked through cancel, that takes and returns nothing.
 */
package util.function;

public interface Cancelable {
    void cancel();
}

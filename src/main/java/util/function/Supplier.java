/*
 * Produces an untyped value on demand and takes no arguments.
 */
package util.function;

public interface Supplier {
    Object get();
}

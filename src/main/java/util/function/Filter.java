/*
 * Predicate over an untyped Object value that returns true or false.
 */
package util.function;

public interface Filter {
    boolean test(Object value);
}

/*
 * Adds no methods, but implementations must still supply every TypeOperations and TypeEquivalence
 * method.
 */
package lang.types;

public interface ExtendedTypeOperations extends TypeOperations {
}

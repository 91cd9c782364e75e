/*
 * Three constants naming kinds of bound, with no fields or methods.
 */
package lang.types;

public enum BoundKind {
    FOR_SUBTYPING,
    FOR_INCORPORATION,
    FROM_EXPRESSION,
}

/*
 * Single-method contract comparing two TypeRef values and returning a boolean.
 */
package lang.types;

public interface TypeEquivalence {
    boolean isEquivalent(TypeRef firstType, TypeRef secondType);
}

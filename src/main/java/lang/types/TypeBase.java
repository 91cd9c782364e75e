/*
 * Root marker interface; TypeRef and TypeElementBase both extend it.
 */
package lang.types;

public interface TypeBase {
}

/*
 * Marker interface extending TypeBase, with no methods of its own.
 */
package lang.types;

public interface TypeElementBase extends TypeBase {
}

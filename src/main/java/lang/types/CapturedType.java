/*
 * Marker interface with no methods, a subtype of TypeTag.
 */
package lang.types;

public interface CapturedType extends TypeTag {
}

/*
 * Marker interface with no methods, also extending TypeTag like CapturedType.
 */
package lang.types;

public interface ClassType extends TypeTag {
}

/*
 * Marker interface extending TypeElementBase; TypeOperations.declaredIn returns this type.
 */
package lang.types;

public interface TypeVisitorBase extends TypeElementBase {
}

/*
 * Marker interface extending TypeRef; TypeOperations.methodOf returns this type.
 */
package lang.types;

public interface ForAllType extends TypeRef {
}

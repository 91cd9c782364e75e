/*
 * Marker interface extending TypeElementBase; TypeOperations.constructorOf returns this type.
 */
package lang.types;

public interface TypeVisitorOutput extends TypeElementBase {
}

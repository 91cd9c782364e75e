/*
 * Marker interface with no methods, extending TypeRef and so also TypeBase.
 */
package lang.types;

public interface ExecutableType extends TypeRef {
}

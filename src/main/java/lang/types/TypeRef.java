/*
 * Marker interface extending TypeBase; ExecutableType and ForAllType extend it in turn.
 */
package lang.types;

public interface TypeRef extends TypeBase {
}

/*
 * Marker interface with no methods; several TypeOperations methods take or return it.
 */
package lang.types;

public interface WildcardBound {
}

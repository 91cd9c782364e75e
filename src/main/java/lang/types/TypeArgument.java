/*
 * Marker interface with no methods; SymbolList lookups accept only its instances.
 */
package lang.types;

public interface TypeArgument {
}

/*
 * Empty interface that SymbolList implements and TypeOperations methods accept as parameters.
 */
package lang.types;

public interface Countable {
}

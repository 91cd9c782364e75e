/*
 * Raw ArrayList that accepts lookup and removal only for TypeArgument values. Each Object-typed
 * override rejects any other value at once, returning false or -1. Otherwise it delegates to a
 * typed method that calls the ArrayList implementation. The typed methods call super directly, so
 * no call loops back into the overrides.
 */
package lang.types;

import java.util.ArrayList;

public final class SymbolList extends ArrayList implements Countable {

    public SymbolList(int i) {
        super(i);
    }

    public boolean containsElement(TypeArgument value) {
        return super.contains(value);
    }

    @Override
    public final boolean contains(Object value) {
        // A null value also fails instanceof, so contains(null) returns false even if the list
        // holds a null element.
        if (!(value instanceof TypeArgument)) {
            return false;
        }
        return containsElement((TypeArgument) value);
    }

    public int elementCount() {
        return super.size();
    }

    public int indexOfElement(TypeArgument value) {
        return super.indexOf(value);
    }

    public int lastIndexOfElement(TypeArgument value) {
        return super.lastIndexOf(value);
    }

    public boolean removeElement(TypeArgument value) {
        return super.remove(value);
    }

    @Override
    public final int indexOf(Object value) {
        if (!(value instanceof TypeArgument)) {
            return -1;
        }
        return indexOfElement((TypeArgument) value);
    }

    @Override
    public final int lastIndexOf(Object value) {
        if (!(value instanceof TypeArgument)) {
            return -1;
        }
        return lastIndexOfElement((TypeArgument) value);
    }

    @Override
    public final boolean remove(Object value) {
        if (!(value instanceof TypeArgument)) {
            return false;
        }
        return removeElement((TypeArgument) value);
    }

    /**
     * elementCount calls super.size rather than size, which keeps this override from recursing.
     */
    @Override
    public final int size() {
        return elementCount();
    }
}

package app.registration;

import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

abstract public class ImmutableSets {
    /**
     * Rejects null and duplicate elements, then returns a read-only view of the set.
     * Builds an unmodifiable set; a null element throws NullPointerException and a repeated
     * element throws IllegalArgumentException naming it.
     */
    public final static Set of(Object[] elements) {
        HashSet set = new HashSet(elements.length);

        for(Object element : elements) {
            Objects.requireNonNull(element);
            if (!set.add(element)) {
                throw new IllegalArgumentException("duplicate element: " + element);
            }
        }

        // Callers get a read-only view, so any attempt to add or remove throws
        // UnsupportedOperationException.
        return Collections.unmodifiableSet(set);
    }
}

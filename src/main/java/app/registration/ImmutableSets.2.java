package app.registration;

import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

public abstract class ImmutableSets {
    /**
     * Builds an unmodifiable set; a null element throws NullPointerException and a repeated
     * element throws IllegalArgumentException naming it.
     */
    public static Set of(Object[] array) {
        Set s = new HashSet(array.length);
        Object[] elements = array;
        int length = array.length;

        for(int index = 0; index < length; ++index) {
            Object element = elements[index];
            Objects.requireNonNull(element);
            if (!s.add(element)) {
                StringBuilder sb = new StringBuilder();
                sb.append("duplicate element: ");
                sb.append(element);
                throw new IllegalArgumentException(sb.toString());
            }
        }

        // Callers get a read-only view, so any attempt to add or remove throws
        // UnsupportedOperationException.
        return Collections.unmodifiableSet(s);
    }
}

package app.review;

import app.registration.ImmutableSets;

import java.util.Set;

/**
 * Static helpers; the class is abstract so it is only used through its static methods.
 */
public abstract class Sets {

    /**
     * Creates a {@code Set} with one element.
     *
     * @param element The single element for the set.
     * @param <T>     The class of object in the set.
     * @return A single element set.
     */
    public static <T> Set<T> singletonSet(T element) {
        // Delegates to ImmutableSets, so the result should be treated as read-only.
        return ImmutableSets.of(new Object[]{element});
    }

}

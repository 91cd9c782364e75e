/*
 * Wraps one element in an array and builds the set with ImmutableSets.of.
 */
package app.createpost;

import app.registration.ImmutableSets;

import java.util.Set;

public abstract class SetUtils {
    public static <E> Set<E> singletonSet(E element) {
        return ImmutableSets.of(new Object[]{element});
    }
}

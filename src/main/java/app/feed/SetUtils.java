/*
 * Builds a two-element set by passing both items to ImmutableSets.of as an array.
 */
package app.feed;

import app.registration.ImmutableSets;

import java.util.Set;

public abstract class SetUtils {

    public static Set of(Object item1, Object item2) {
        return ImmutableSets.of(new Object[]{item1, item2});
    }
}

/*
 * Builds an immutable two-element set by passing both values as an array to ImmutableSets.of.
 */
package app.search.ui;

import app.registration.ImmutableSets;

import java.util.Set;

public abstract class SetUtils {
    public static Set setOf(Object one, Object two) {
        return ImmutableSets.of(new Object[]{one, two});
    }
}

/*
 * Puts two objects in an array and builds a set from them with ImmutableSets.of.
 */
package app.settings;

import app.registration.ImmutableSets;

import java.util.Set;

public abstract class SetUtils {
    public static Set setOf(Object first, Object second) {
        return ImmutableSets.of(new Object[]{first, second});
    }
}

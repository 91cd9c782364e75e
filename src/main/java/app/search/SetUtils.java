/*
 * Wraps two given values into a set through ImmutableSets.of.
 */
package app.search;

import app.registration.ImmutableSets;

import java.util.Set;

public abstract class SetUtils {
    public static Set setOfTwo(Object first, Object second) {
        return ImmutableSets.of(new Object[]{first, second});
    }
}

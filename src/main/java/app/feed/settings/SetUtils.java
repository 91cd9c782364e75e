/*
 * Passes two objects to ImmutableSets.of as an array and returns the set.
 */
package app.feed.settings;

import app.registration.ImmutableSets;

import java.util.Set;

public abstract class SetUtils {
    public static Set newSet(Object object1, Object object2) {
        return ImmutableSets.of(new Object[]{object1, object2});
    }
}

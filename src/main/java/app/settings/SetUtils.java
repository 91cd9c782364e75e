package app.settings;

import app.registration.ImmutableSets;

import java.util.Set;

public abstract class SetUtils {
    /**
     * Wraps the two values in an array and passes them to ImmutableSets.of.
     */
    public static Set setOf(Object obj1, Object obj2) {
        return ImmutableSets.of(new Object[]{obj1, obj2});
    }
}

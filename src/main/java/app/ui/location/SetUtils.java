/*
 * Builds a set holding one value through ImmutableSets.of.
 */
package app.ui.location;

import app.registration.ImmutableSets;

import java.util.Set;

public abstract class SetUtils {
    public static Set singletonSet(Object value) {
        return ImmutableSets.of(new Object[]{value});
    }
}

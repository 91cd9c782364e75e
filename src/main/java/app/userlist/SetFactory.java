/*
 * Builds a two-element set by passing both objects to ImmutableSets.of.
 */
package app.userlist;

import app.registration.ImmutableSets;

import java.util.Set;

public abstract class SetFactory {

    public static Set setOf(Object first, Object second) {
        return ImmutableSets.of(new Object[]{first, second});
    }
}

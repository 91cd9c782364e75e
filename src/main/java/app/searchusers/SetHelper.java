/*
 * Builds an immutable set from exactly four values by passing them as one array to
 * ImmutableSets.of.
 */
package app.searchusers;

import app.registration.ImmutableSets;

import java.util.Set;

public abstract class SetHelper {
    public static Set setOf(
            Object item1,
            Object item2,
            Object item3,
            Object item4) {
        return ImmutableSets.of(new Object[]{item1, item2, item3, item4});
    }
}

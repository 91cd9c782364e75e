/*
 * Returns ImmutableSets.of applied to a one-element array holding the item.
 */
package app.hilt4;

import app.registration.ImmutableSets;

import java.util.Set;

public abstract class SetFactory {
    public static Set setOf(Object item) {
        return ImmutableSets.of(new Object[]{item});
    }
}

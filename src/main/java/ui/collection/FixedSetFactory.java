/*
 * Builds a set from exactly five values by packing them into an array for ImmutableSets.of.
 */
package ui.collection;

import app.registration.ImmutableSets;

import java.util.Set;

public abstract class FixedSetFactory {

    public static Set of(Object first, Object second, Object third, Object forth, Object fifth) {
        return ImmutableSets.of(new Object[]{first, second, third, forth, fifth});
    }
}

/*
 * Builds a set from two objects by passing them as an array to ImmutableSets.of.
 */
package app.channel.feed;

import app.registration.ImmutableSets;

import java.util.Set;

public abstract class SetFactory {

    public static Set create(Object first, Object second) {
        return ImmutableSets.of(new Object[]{first, second});
    }
}

/*
 * Wraps a single value in a set built by ImmutableSets.of.
 */
package chat.edit;

import app.registration.ImmutableSets;

import java.util.Set;

public abstract class Sets {
    public static Set singletonSet(Object to) {
        return ImmutableSets.of(new Object[]{to});
    }
}

/*
 * Wraps one item in a one-element array, passes it to ImmutableSets.of and returns the set.
 */
package ui.topicusers;

import app.registration.ImmutableSets;

import java.util.Set;

public abstract class SingletonSets {
    public static Set singletonSet(Object item) {
        return ImmutableSets.of(new Object[]{item});
    }

}

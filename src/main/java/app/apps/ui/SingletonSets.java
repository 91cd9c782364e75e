/*
 * Builds a one-element set by passing ImmutableSets.of an array.
 */
package app.apps.ui;

import java.util.Set;

import app.registration.ImmutableSets;

public abstract class SingletonSets {
    public static Set singleton(Object o) {
        return ImmutableSets.of(new Object[]{o});
    }
}

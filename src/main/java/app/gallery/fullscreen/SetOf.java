/*
 * Wraps a single object in a one-element array for ImmutableSets.of.
 */
package app.gallery.fullscreen;

import app.registration.ImmutableSets;

import java.util.Set;

public abstract class SetOf {

    public static Set setOf(Object object) {
        return ImmutableSets.of(new Object[]{object});
    }
}

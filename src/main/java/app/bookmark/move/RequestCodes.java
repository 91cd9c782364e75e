/*
 * Wraps one element into a set through ImmutableSets.of.
 */
package app.bookmark.move;

import app.registration.ImmutableSets;

import java.util.Set;

public abstract class RequestCodes {

    public static Set setOf(Object e) {
        return ImmutableSets.of(new Object[]{e});
    }
}

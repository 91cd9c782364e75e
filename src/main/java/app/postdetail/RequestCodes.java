/*
 * Builds read-only sets of request codes by passing the varargs straight to ImmutableSets.of.
 */
package app.postdetail;

import app.registration.ImmutableSets;

import java.util.Set;

public abstract class RequestCodes {

    /**
     * Read-only set of the given request codes.
     */
    public static Set of(Object... codes) {
        return ImmutableSets.of(codes);
    }
}

/*
 * Wraps one request code in an immutable single-element set.
 */
package app.compose;

import app.registration.ImmutableSets;

import java.util.Set;

public abstract class RequestCodes {

    public static Set singleton(Object requestCode) {
        return ImmutableSets.of(new Object[]{requestCode});
    }
}

/*
 * Builds a one-element set holding the given request code through ImmutableSets.of.
 */
package app.chat.adduser;

import app.registration.ImmutableSets;

import java.util.Set;

public abstract class SingletonSets {
    public static Set singleton(Object requestCode) {
        return ImmutableSets.of(new Object[]{requestCode});
    }
}

package app.registration;

import java.util.Set;

/**
 * Wraps one element in a one-element array so the shared set builder applies its null and
 * duplicate checks.
 */
public abstract class SingleSets {
    public static Set of(Object e1) {
        return ImmutableSets.of(new Object[]{e1});
    }
}

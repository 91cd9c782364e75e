package app.registration;

import java.util.Set;

/**
 * One-element set. A null element throws.
 * Wraps one element in a one-element array so the shared set builder applies its null and
 * duplicate checks.
 */
abstract public class SingleSets {
    public final static Set of(Object object) {
        return ImmutableSets.of(new Object[]{object});
    }
}

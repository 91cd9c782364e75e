package app.registration;

import java.util.Set;

/**
 * One-element set. A null element throws.
 */
abstract public class SingleSets {
    public final static Set of(Object object) {
        return ImmutableSets.of(new Object[]{object});
    }
}

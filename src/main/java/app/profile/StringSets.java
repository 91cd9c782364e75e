/*
 * Returns a six-element Set only by forwarding to ImmutableSets.of, so that method's handling of
 * duplicate or null elements holds here unchanged.
 */
package app.profile;

import app.registration.ImmutableSets;

import java.util.Set;

/**
 * Fixed six-element helper; the arguments are wrapped in an array and handed to
 * ImmutableSets.of.
 */
public abstract class StringSets {
    public static Set of(Object e1, Object e2, Object e3, Object e4, Object e5, Object e6) {
        return ImmutableSets.of(new Object[]{e1, e2, e3, e4, e5, e6});
    }
}

/*
 * Builds a raw Set from exactly eight values by packing them, in order, into an array for
 * ImmutableSets.of.
 */
package com.dorriren.preggie.ui.base.post;

import app.registration.ImmutableSets;

import java.util.Set;

public abstract class PostSets {
    public static Set of(Object e1, Object e2, Object e3, Object e4, Object e5, Object e6, Object e7, Object e8) {
        return ImmutableSets.of(new Object[]{e1, e2, e3, e4, e5, e6, e7, e8});
    }
}

/*
 * Wraps one element in an array and returns ImmutableSets.of of it, untyped.
 */
package com.dorriren.preggie.ui.feed;

import app.registration.ImmutableSets;

import java.util.Set;

public abstract class SetHelper {
  public static Set singletonSet(Object element) {
    return ImmutableSets.of(new Object[]{element});
  }
}

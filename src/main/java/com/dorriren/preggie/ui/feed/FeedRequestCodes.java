/*
 * Wraps four arbitrary elements in an array and returns the result of ImmutableSets.of, untyped.
 */
package com.dorriren.preggie.ui.feed;

import app.registration.ImmutableSets;

import java.util.Set;

public abstract class FeedRequestCodes {
  public static Set setOfFour(Object e1, Object e2, Object e3, Object e4) {
    return ImmutableSets.of(new Object[]{e1, e2, e3, e4});
  }
}

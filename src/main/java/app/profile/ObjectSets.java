package app.profile;

import app.registration.ImmutableSets;

import java.util.Set;

/**
 * Static helper for building object sets.
 */
public abstract class ObjectSets {

  /**
   * Creates a set from the six given elements.
   */
  public static Set setOf(
      Object e1, Object e2, Object e3, Object e4, Object e5, Object e6) {
    // Order of the arguments is the order passed to ImmutableSets.of.
    return ImmutableSets.of(new Object[]{e1, e2, e3, e4, e5, e6});
  }

}

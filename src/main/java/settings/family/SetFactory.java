/*
 * Puts the two values into an array and returns the set that ImmutableSets.of builds from it.
 */
package settings.family;

import app.registration.ImmutableSets;

import java.util.Set;

public abstract class SetFactory {
  @SuppressWarnings("unchecked")
  public static Set of(Object first, Object second) {
    return ImmutableSets.of(new Object[]{first, second});
  }

}

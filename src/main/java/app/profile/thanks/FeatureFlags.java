/*
 * Holds one static check that always returns true; the class is abstract and has no instance
 * members.
 */
package app.profile.thanks;

public abstract class FeatureFlags {
  public static boolean alwaysTrue() {
    return true;
  }
}

/*
 * Injection entry point for a ThanksListFragment; HiltLayoutFragment.inject casts its generated
 * component to this type.
 */
package app.profile.thanks;

public interface ActivityInjector {
  void injectActivity(ThanksListFragment fragment);
}

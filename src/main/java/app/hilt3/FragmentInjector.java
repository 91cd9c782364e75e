/*
 * Declares the single hook that supplies a GdprFragment with its dependencies.
 */
package app.hilt3;

public interface FragmentInjector {
  void inject(GdprFragment fragment);
}

/*
 * Injection entry point for a ThanksDialog; HiltFragment.inject casts its generated component to
 * this type.
 */
package app.profile.thanks;

public interface FragmentInjector {
  void injectFragment(ThanksDialog fragment);
}

/*
 * Declares the call InjectableFragment makes on its component to inject a SettingsFragment.
 */
package app.settings;

public interface FragmentInjector {
  void injectInto(SettingsFragment aSettingsFragment);
}

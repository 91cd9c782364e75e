/*
 * One-method hook through which InjectableFragment.inject hands itself to the component.
 */
package app.injection;

public interface FragmentComponentInjector {
  void injectFragment(InjectedFragment fragment);
}

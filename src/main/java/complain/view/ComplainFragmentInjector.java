/*
 * Contract that HiltComponentFragment casts its component to, to inject ComplainFragment.
 */
package complain.view;

public interface ComplainFragmentInjector {
  void inject(ComplainFragment fragment);
}

/*
 * Contract that ComponentBaseFragment casts its component to, to inject DeleteAccountFragment.
 */
package account.delete;

public interface DeleteAccountFragmentInjector {
  void inject(DeleteAccountFragment fragment);
}

/*
 * Sets the fragment's public presenter field during injection.
 */
package account.delete;

public abstract class DeleteAccountPresenterBinder {
  public static void injectPresenter(DeleteAccountFragment instance, DeleteAccountPresenter presenter) {
    instance.presenter = presenter;
  }
}

/*
 * Writes the given presenter into the fragment's package-visible presenter field.
 */
package app.share;

public abstract class ShareFragmentBinder {
  public static void bindPresenter(ShareFragment instance, SharePresenter presenter) {
    instance.presenter = presenter;
  }
}

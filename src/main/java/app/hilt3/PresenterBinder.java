/*
 * Assigns the presenter field of a GdprFragment, with no other checks.
 */
package app.hilt3;

public abstract class PresenterBinder {
  public static void bindPresenter(
      GdprFragment fragment,
      GdprPresenter presenter) {
    fragment.presenter = presenter;
  }
}

/*
 * Sets a LanguageScreen's presenter field directly, without the injection component.
 */
package recovery;

public abstract class PresenterBinder {
  public static void setPresenter(LanguageScreen screen, RecoveryPresenter presenter) {
    screen.presenter = presenter;
  }
}

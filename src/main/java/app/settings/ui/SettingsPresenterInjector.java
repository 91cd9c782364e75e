/*
 * Assigns the presenter directly into ThemeSettingsFragment's public presenter field.
 */
package app.settings.ui;

public abstract class SettingsPresenterInjector {

  public static void injectPresenter(
      ThemeSettingsFragment fragment, SettingsPresenter presenter) {
    fragment.presenter = presenter;
  }
}

/*
 * Writes a given presenter straight into a SettingsFragment's public presenter field.
 */
package app.settings;

public abstract class PresenterInjector {
  public static void injectPresenter(SettingsFragment instance, SettingsPresenter presenter) {
    instance.presenter = presenter;
  }
}

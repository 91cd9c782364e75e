package app.settings.ui;

import android.os.Bundle;

import app.contract.DeeplinkHandler;
import app.contract.SettingsStore;
import app.contract.UserRepository;

import com.dorriren.preggie.ui.base.BasePresenter;
import com.dorriren.preggie.util.DimensionUtils;
import com.dorriren.preggie.util.Preferences;

public class ThemeSettingsPresenter extends BasePresenter implements SettingsPresenter {
  private final SettingsStore themeStorage;
  /**
   * Read in attachView and kept in step with each value the setters store.
   */
  private Preferences currentTheme;

  @Override
  public void setFollowSystemTheme(boolean followSystemTheme) {
    ((SettingsView) getAttachedView()).setOptionsVisible(!followSystemTheme);

    // Turning follow-system on stores DEFAULT unless the current theme already is DEFAULT;
    // turning it off always stores LIGHT.
    if (this.currentTheme != Preferences.DEFAULT && followSystemTheme) {
      this.themeStorage.setPrefs(Preferences.DEFAULT);
      this.currentTheme = Preferences.DEFAULT;
      ((SettingsView) getAttachedView()).setThemeMode(Preferences.DEFAULT);
    } else if (!followSystemTheme) {
      this.themeStorage.setPrefs(Preferences.LIGHT);
      this.currentTheme = Preferences.LIGHT;
      ((SettingsView) getAttachedView()).setThemeMode(Preferences.LIGHT);
    }
  }

  @Override
  public void setDarkModeEnabled(boolean darkModeEnabled) {
    Preferences theme = darkModeEnabled ? Preferences.DARK : Preferences.LIGHT;

    // Skips the write when the theme equals the current one; the view is updated either way.
    if (this.currentTheme != theme) {
      themeStorage.setPrefs(theme);
      this.currentTheme = theme;
    }

    ((SettingsView) getAttachedView()).setThemeMode(theme);
  }

  @Override
  public String getLogCallerName() {
    return appResources.getString(2131953413);
  }

  protected ThemeSettingsPresenter(DeeplinkHandler deeplinkHandler, UserRepository userRepository, SettingsStore themeStorage, DimensionUtils dimensionUtils) {
    super(deeplinkHandler, userRepository, dimensionUtils);
    this.themeStorage = themeStorage;
  }

  @Override
  public void attachView(SettingsView settingsView, Bundle fragmentState) {
    super.attachView(settingsView, fragmentState);

    this.currentTheme = this.themeStorage.getPrefs();
    // The manual options are hidden while the stored theme is DEFAULT.
    settingsView.setOptionsVisible(this.currentTheme != Preferences.DEFAULT);
    settingsView.setThemeMode(this.currentTheme);
  }
}

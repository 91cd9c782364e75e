/*
 * Contract that ThemeSettingsFragment calls: attachView first binds the view, then each switch
 * change is reported through one of the two setters.
 */
package app.settings.ui;

import android.os.Bundle;

import com.dorriren.preggie.ui.base.BaseFragmentPresenter;

public interface SettingsPresenter extends BaseFragmentPresenter {
  void setFollowSystemTheme(boolean followSystemTheme);
  void setDarkModeEnabled(boolean darkModeEnabled);
  void attachView(SettingsView view, Bundle savedInstanceState);
}

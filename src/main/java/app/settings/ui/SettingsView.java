/*
 * View side of the theme screen. The presenter pushes to it the stored theme and whether the
 * dark-mode options are shown.
 */
package app.settings.ui;

import com.dorriren.preggie.ui.base.BaseView;
import com.dorriren.preggie.ui.base.ScreenMarker2;
import com.dorriren.preggie.util.Preferences;

public interface SettingsView extends BaseView, ScreenMarker2 {
    void setThemeMode(Preferences mode);
    void setOptionsVisible(boolean visible);

}

/*
 * Calls the presenter makes back into SettingsFragment to fill in text, open the pregnancy popup
 * and switch to sign-in.
 */
package app.settings;

import com.dorriren.preggie.ui.base.ToolbarSearchView2;

public interface SettingsView extends ToolbarSearchView2 {
    void showEmail(String email);

    void navigateToAuth();

    void showOverflowMenu();

    void showPregnancyText(String pregnancyText);

    void showThemeName(String themeName);

    void showVersion(String version);
}

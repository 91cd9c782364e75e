/*
 * Adapts SettingsStore to PreferenceHolder.ThemeHelperImpl: getPrefs reads the theme mode as
 * Preferences and setPrefs writes it, both using the Context given at construction.
 */
package app.analytics;

import android.content.Context;

import app.contract.SettingsStore;

import com.dorriren.preggie.util.PreferenceHolder;
import com.dorriren.preggie.util.Preferences;

public class SettingsStorage implements SettingsStore {
    private final Context context;

    public SettingsStorage(Context context) {
        this.context = context;
    }

    @Override
    public Preferences getPrefs() {
        return PreferenceHolder.ThemeHelperImpl.getThemeMode(this.context);
    }

    @Override
    public void setPrefs(Preferences preferences) {
        PreferenceHolder.ThemeHelperImpl.setThemeMode(preferences, this.context);
    }
}

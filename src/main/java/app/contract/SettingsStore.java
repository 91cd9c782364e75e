/*
 * Reads and replaces the Preferences object through a getter and setter pair.
 */
package app.contract;

import com.dorriren.preggie.util.Preferences;

public interface SettingsStore {
    Preferences getPrefs();
    void setPrefs(Preferences prefs);
}

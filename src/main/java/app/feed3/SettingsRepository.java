package app.feed3;

import ed.f_2;

public interface SettingsRepository {
    f_2 getSettings();
    /**
     * Sets one boolean setting by its key.
     */
    f_2 setSetting(String key, boolean value);
}

/*
 * Reads settings and sets one boolean setting by key, both as Flows.
 */
package app.feed3;

import kotlinx.coroutines.flow.Flow;

public interface SettingsRepository {
    Flow getSettings();
    Flow setSetting(String key, boolean value);
}

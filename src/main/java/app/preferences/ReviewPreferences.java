/*
 * Stores one boolean in a preferences DataStore under a fixed key, recording whether the review
 * prompt has been shown.
 */
package app.preferences;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;
import androidx.datastore.preferences.core.PreferencesKeys;

import app.datastore.PrefsHelper;

/**
 * Whether the user has been asked to rate the app, kept in the app's preferences store.
 */
public class ReviewPreferences {

    private static final Preferences.Key<Boolean> KEY_REVIEW_PROMPTED = PreferencesKeys.booleanKey("review_prompted");

    private final DataStore<Preferences> prefs;

    public ReviewPreferences(DataStore<Preferences> prefs) {
        this.prefs = prefs;
    }

    public void setReviewPrompted(boolean prompted) {
        // Hands the write to PrefsHelper.INSTANCE with the fixed key. This method returns nothing,
        // so callers get no signal when the stored value changes.
        PrefsHelper.INSTANCE.setValueAsync(prefs, KEY_REVIEW_PROMPTED, prompted);
    }
}

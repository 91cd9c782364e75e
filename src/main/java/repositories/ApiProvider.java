/*
 * Reads and writes four debug values through the DataStore preference helpers in PrefsHelperKt.
 * Each getter reads one key and passes its own default, and the two boolean getters unbox the
 * result. saveValues writes all four keys in one call and turns the helper's result into a Single
 * of true.
 */
package repositories;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;
import androidx.datastore.preferences.core.PreferencesKeys;

import java.util.Arrays;
import java.util.List;

import app.datastore.PrefsHelperKt;
import io.reactivex.rxjava3.core.Single;
import kotlin.Pair;

/**
 * The two values of the push-token debug screen, each with its switch, kept in the device's
 * preferences store.
 */
public class ApiProvider {

    /**
     * The key names are what identifies stored data; renaming one leaves values saved under the
     * old name unread by the new key.
     */
    private static final Preferences.Key<String> KEY_AUTO_COMPLETE = PreferencesKeys.stringKey("debug_auto_complete_value");
    private static final Preferences.Key<Boolean> KEY_AUTO_COMPLETE_ENABLED = PreferencesKeys.booleanKey("debug_auto_complete_enabled");
    private static final Preferences.Key<String> KEY_TEXT_INPUT = PreferencesKeys.stringKey("debug_text_input_value");
    private static final Preferences.Key<Boolean> KEY_TEXT_INPUT_ENABLED = PreferencesKeys.booleanKey("debug_text_input_enabled");

    private final DataStore<Preferences> store;

    public ApiProvider(DataStore<Preferences> store) {
        this.store = store;
    }

    public String getAutoCompleteValue() {
        return PrefsHelperKt.getValueBlockingOrDefault(store, KEY_AUTO_COMPLETE, "");
    }

    public boolean isAutoCompleteValueEnabled() {
        return PrefsHelperKt.getValueBlockingOrDefault(store, KEY_AUTO_COMPLETE_ENABLED, Boolean.FALSE);
    }

    public String getTextInputValue() {
        return PrefsHelperKt.getValueBlockingOrDefault(store, KEY_TEXT_INPUT, "");
    }

    public boolean isTextInputValueEnabled() {
        return PrefsHelperKt.getValueBlockingOrDefault(store, KEY_TEXT_INPUT_ENABLED, Boolean.FALSE);
    }

    /** Saves all four at once; emits true when they are written. */
    public Single<Boolean> saveValues(String autoCompleteValue, boolean autoCompleteEnabled, String textInputValue,
                                      boolean textInputEnabled) {
        // Keys of both value types share one list, hence the wildcard key type and the Object
        // value type in each pair.
        List<Pair<Preferences.Key<?>, Object>> values = Arrays.asList(
                new Pair<>(KEY_AUTO_COMPLETE, autoCompleteValue),
                new Pair<>(KEY_AUTO_COMPLETE_ENABLED, autoCompleteEnabled),
                new Pair<>(KEY_TEXT_INPUT, textInputValue),
                new Pair<>(KEY_TEXT_INPUT_ENABLED, textInputEnabled));
        // Whatever the helper emits is mapped to TRUE, so this Single never emits false.
        return PrefsHelperKt.setAllSingle(store, values).map(unit -> Boolean.TRUE);
    }
}

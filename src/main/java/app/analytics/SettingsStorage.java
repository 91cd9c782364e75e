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
    public Preferences load() {
        return PreferenceHolder.INSTANCE.load(this.context);
    }

    @Override
    public void save(Preferences preferences) {
        PreferenceHolder.INSTANCE.save(preferences, this.context);
    }
}

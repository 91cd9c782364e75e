/*
 * Holds the pregnancy widget state in a volatile in-memory field and mirrors it as Gson JSON in a
 * DataStore under one string key. saveState and setExpanded update the field and then serialize on
 * the computation scheduler before writing asynchronously. loadState serves the field when it is
 * set; otherwise it reads the stored JSON once and caches what it decodes. Callers receive the
 * result on the main thread.
 */
package com.dorriren.preggie.data.providers;

import app.feed3.ScreenManager;
import app.datastore.PrefsHelper;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import storage.DeviceDataStore;

import com.google.gson.Gson;
import com.dorriren.preggie.data.model.feed.PregnancyWidgetState;
import com.dorriren.preggie.util.Result;

import io.reactivex.rxjava3.schedulers.Schedulers;

public class PregnancyWidgetStateStore implements ScreenManager {
    /**
     * The single DataStore key under which the JSON is stored, read and removed.
     */
    private static final androidx.datastore.preferences.core.Preferences.Key<String> stateKey = androidx.datastore.preferences.core.PreferencesKeys.stringKey("pregnancy_state");
    private volatile PregnancyWidgetState state;
    private final DeviceDataStore storage;

    public PregnancyWidgetStateStore(DeviceDataStore deviceDataStore) {
        this.storage = deviceDataStore;
    }

    private void setCachedState(PregnancyWidgetState pregnancyWidgetState) {
        this.state = pregnancyWidgetState;
    }

    private static PregnancyWidgetState deserializeState(String json) {
        return new Gson().fromJson(json, PregnancyWidgetState.class);
    }

    private static void serializeState(PregnancyWidgetState pregnancyWidgetState, SingleEmitter emitter) {
        emitter.onSuccess(new Gson().toJson(pregnancyWidgetState));
    }

    private void saveStateJson(String json) {
        PrefsHelper.INSTANCE.setValueAsync(this.storage, stateKey, json);
    }

    private void persistState(PregnancyWidgetState pregnancyWidgetState) {
        // Serialization runs off the caller's thread; a failure is only printed, and the in-memory
        // state stays updated.
        Single.create(emitter -> serializeState(pregnancyWidgetState, emitter)).subscribeOn(Schedulers.computation()).hide().subscribe(json -> saveStateJson((String) json), error -> error.printStackTrace());
    }

    @Override // app.feed3.ScreenManager
    public void setExpanded(boolean expanded) {
        PregnancyWidgetState pregnancyWidgetState = this.state;
        // With nothing cached yet, from saveState or a completed loadState, the flag change is
        // ignored and nothing is written.
        if (pregnancyWidgetState == null) {
            return;
        }
        // The cached object is changed in place, so every holder of that object sees the new flag
        // before the write finishes.
        pregnancyWidgetState.isExpanded = expanded;
        persistState(pregnancyWidgetState);
    }

    @Override // app.feed3.ScreenManager
    public void clearState() {
        this.state = null;
        // The field is reset immediately, while the stored copy is removed asynchronously.
        PrefsHelper.INSTANCE.removeValueAsync(this.storage, stateKey);
    }

    @Override // app.feed3.ScreenManager
    public void saveState(PregnancyWidgetState pregnancyWidgetState) {
        this.state = pregnancyWidgetState;
        persistState(pregnancyWidgetState);
    }

    @Override // app.feed3.ScreenManager
    public Single loadState() {
        if (this.state != null) {
            return Single.just(Result.of(this.state)).observeOn(AndroidSchedulers.mainThread());
        }
        // The decoded state is cached before being wrapped, so the next call skips storage. A read
        // or decode error becomes Result.empty() rather than an error signal.
        return PrefsHelper.INSTANCE.getValueOrDefaultOnce(this.storage, stateKey, "").map(json -> deserializeState(json)).observeOn(AndroidSchedulers.mainThread()).doOnSuccess(loaded -> setCachedState(loaded)).map(loaded -> Result.of(loaded)).onErrorReturnItem(Result.empty());
    }
}

package com.dorriren.preggie.data.providers;

import di.ScreenManager;
import preferences.PrefsHelper;
import prefs.PrefKeyFactory;
import prefs.Prefs;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;
import scheduling.RxSchedulers;
import storage.DeviceDataStore;

import com.google.gson.Gson;
import com.dorriren.preggie.data.model.feed.PregnancyWidgetState;
import com.dorriren.preggie.util.Result;

import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Keeps the widget state in memory and mirrors it as JSON in preferences under one key.
 */
public class PregnancyWidgetStateStore implements ScreenManager {
    private static final Prefs.PrefKey stateKey = PrefKeyFactory.stringKey("pregnancy_state");
    /**
     * Volatile because it is written from the main thread after a load and read from callers on
     * other threads.
     */
    private volatile PregnancyWidgetState state;
    private final DeviceDataStore storage;

    public PregnancyWidgetStateStore(DeviceDataStore deviceDataStore) {
        this.storage = deviceDataStore;
    }

    private void setCachedState(PregnancyWidgetState pregnancyWidgetState) {
        this.state = pregnancyWidgetState;
    }

    private static PregnancyWidgetState deserializeState(String json) {
        return (PregnancyWidgetState) new Gson().fromJson(json, PregnancyWidgetState.class);
    }

    private static void serializeState(PregnancyWidgetState pregnancyWidgetState, SingleEmitter emitter) {
        emitter.onSuccess(new Gson().toJson(pregnancyWidgetState));
    }

    private void saveStateJson(String json) {
        PrefsHelper.putString(this.storage, stateKey, json);
    }

    private void persistState(PregnancyWidgetState pregnancyWidgetState) {
        // Serialization runs on the computation scheduler; write errors are only printed, so the
        // stored copy may lag behind memory.
        Single.create(emitter -> serializeState(pregnancyWidgetState, emitter)).subscribeOn(Schedulers.computation()).hide().subscribe(json -> saveStateJson((String) json), error -> ((Throwable) error).printStackTrace());
    }

    @Override // di.ScreenManager
    public void setExpanded(boolean expanded) {
        PregnancyWidgetState pregnancyWidgetState = this.state;
        // With no loaded or saved state there is nothing to update, so the flag change is dropped.
        if (pregnancyWidgetState == null) {
            return;
        }
        pregnancyWidgetState.isExpanded = expanded;
        persistState(pregnancyWidgetState);
    }

    @Override // di.ScreenManager
    public void clearState() {
        // Memory and storage are both cleared so a later load returns empty.
        this.state = null;
        PrefsHelper.remove(this.storage, stateKey);
    }

    @Override // di.ScreenManager
    public void saveState(PregnancyWidgetState pregnancyWidgetState) {
        this.state = pregnancyWidgetState;
        persistState(pregnancyWidgetState);
    }

    @Override // di.ScreenManager
    public Single loadState() {
        // The in-memory copy wins over storage; results are always delivered on the main thread.
        if (this.state != null) {
            return Single.just(Result.of(this.state)).observeOn(RxSchedulers.mainThread());
        }
        // Any read or parse failure becomes an empty result instead of an error.
        return PrefsHelper.getString(this.storage, stateKey).map(json -> deserializeState((String) json)).observeOn(RxSchedulers.mainThread()).doOnSuccess(loaded -> setCachedState((PregnancyWidgetState) loaded)).map(loaded -> Result.of(loaded)).onErrorReturnItem(Result.empty());
    }
}

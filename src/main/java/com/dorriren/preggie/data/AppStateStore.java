/*
 * Holds one process-wide serialized BehaviorSubject of the config-activation flag and hands it out
 * in three ways: the raw subject twice, and a Single that waits for the first true.
 */
package com.dorriren.preggie.data;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.subjects.BehaviorSubject;
import io.reactivex.rxjava3.subjects.Subject;

/**
 * App-wide state of the remote config: whether its values are activated and can be read.
 */
public final class AppStateStore {

    private static final AppStateStore INSTANCE = new AppStateStore();

    /**
     * A BehaviorSubject replays its latest value to each new subscriber, which is what lets
     * configInitialized() succeed at once after activation; toSerialized lets several threads call
     * onNext.
     */
    private final Subject<Boolean> configInitialized = BehaviorSubject.<Boolean>create().toSerialized();

    private AppStateStore() {
    }

    public static AppStateStore getInstance() {
        return INSTANCE;
    }

    /**
     * Receives true each time the config values are activated.
     */
    public Subject<Boolean> configInitializedSubject() {
        return configInitialized;
    }

    /**
     * Succeeds once the config values have been activated, at once when they already are.
     */
    public Single<Boolean> configInitialized() {
        // False values are skipped; if the subject completes before any true arrives, the Single
        // fails with NoSuchElementException.
        return configInitialized.filter(initialized -> initialized).firstOrError();
    }

    /**
     * The settings the config holds, signalled each time they are activated.
     */
    public Subject<Boolean> userDataSubject() {
        // Returns the same subject instance as configInitializedSubject.
        return configInitialized;
    }
}

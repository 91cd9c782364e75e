/*
 * Keeps a loading flag in a BehaviorSubject. showLoading sets it to true, and every session event
 * from the auth source resets it to false. loadingState resolves once the flag is true.
 */
package com.dorriren.preggie.data.providers;

import contracts.AuthDataSource;
import contracts.LoadingStateSource;

import io.reactivex.rxjava3.subjects.BehaviorSubject;

import kotlin.Unit;

public class LoadingStateProvider implements LoadingStateSource {
    private final BehaviorSubject stateSubject = BehaviorSubject.create();

    public LoadingStateProvider(AuthDataSource authDataSource) {
        authDataSource.sessionEvents().subscribe(event -> onStateEvent((Unit) event), error -> ((Throwable) error).printStackTrace());
    }

    private static boolean toBoolean(Boolean bool) {
        return bool.booleanValue();
    }

    private void onStateEvent(Unit event) {
        resetState();
    }

    private void resetState() {
        this.stateSubject.toSerialized().onNext(Boolean.valueOf(false));
    }

    @Override
    public void showLoading() {
        this.stateSubject.toSerialized().onNext(Boolean.valueOf(true));
    }

    @Override
    public io.reactivex.rxjava3.core.Single loadingState() {
        // The BehaviorSubject replays its latest value, so a pending true emits at once; otherwise
        // the Single waits for the next showLoading and never emits false.
        return this.stateSubject.serialize().hide().filter(value -> toBoolean((Boolean) value)).firstOrError();
    }
}

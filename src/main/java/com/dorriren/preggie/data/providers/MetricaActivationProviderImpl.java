/*
 * Wraps one BehaviorSubject flag that deactivate sets to false and activate waits on.
 */
package com.dorriren.preggie.data.providers;

import app.feed3.MetricaActivationProvider;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.BehaviorSubject;

/**
 * Whether AppMetrica is active: events for it wait on activate() until it is.
 */
public class MetricaActivationProviderImpl implements MetricaActivationProvider {

    /**
     * Starts inactive; the subject hands its latest value to each new subscriber.
     */
    private final BehaviorSubject<Boolean> active = BehaviorSubject.createDefault(false);

    @Override
    public void deactivate() {
        active.onNext(false);
    }

    /**
     * Emits true once AppMetrica is active; nothing while it is not.
     */
    @Override
    public Observable<Boolean> activate() {
        // Because the latest value is replayed, a subscriber arriving while active gets true at
        // once; take(1) then completes, so later deactivate calls do not reach it.
        return active.filter(isActive -> isActive).take(1);
    }
}

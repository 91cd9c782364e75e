package com.dorriren.preggie.data.providers;

import app.feed3.MetricaActivationProvider;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.BehaviorSubject;

/**
 * Whether AppMetrica is active: activate() turns it on, deactivate() off.
 */
public class MetricaActivationProviderImpl implements MetricaActivationProvider {

    private final BehaviorSubject<Boolean> active = BehaviorSubject.createDefault(false);

    @Override
    public void deactivate() {
        active.onNext(false);
    }

    /**
     * Marks AppMetrica active and emits true once.
     */
    @Override
    public Observable<Boolean> activate() {
        active.onNext(true);
        return active.filter(isActive -> isActive).take(1);
    }
}

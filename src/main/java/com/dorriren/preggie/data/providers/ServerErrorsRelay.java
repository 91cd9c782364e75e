/*
 * Bridges reportError calls to serverErrors subscribers through one PublishSubject, hidden so
 * subscribers cannot push errors themselves.
 */
package com.dorriren.preggie.data.providers;

import contracts.ErrorProvider;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.PublishSubject;

/**
 * Passes each reported server error on to whoever listens at that moment.
 */
public final class ServerErrorsRelay implements ErrorProvider {

    /**
     * A PublishSubject keeps nothing: an error reported with no subscriber is dropped, and a late
     * subscriber sees only errors that come after it.
     */
    private final PublishSubject<String> errors = PublishSubject.create();

    @Override
    public void reportError(String message) {
        errors.onNext(message);
    }

    @Override
    public Observable<String> serverErrors() {
        return errors.hide();
    }
}

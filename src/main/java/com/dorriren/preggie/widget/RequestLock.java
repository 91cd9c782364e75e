/*
 * Holds at most one subscription: follow swaps it, release ends it, and the view's enabled flag
 * tracks whether a request is still running.
 */
package com.dorriren.preggie.widget;

import android.view.View;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;

/**
 * Keeps a view disabled, so further taps are ignored, until the request its tap started ends,
 * successfully or with an error.
 */
final class RequestLock {

    private final View view;
    private Disposable request;

    RequestLock(View view) {
        this.view = view;
    }

    /**
     * Follows the given request instead of the previous one. A null request leaves the view
     * enabled.
     */
    void follow(Observable<?> requestObservable) {
        // Disposing the old request first stops its late completion from enabling the view while
        // the new request runs.
        if (request != null) {
            request.dispose();
            request = null;
        }
        if (requestObservable == null) {
            view.setEnabled(true);
            return;
        }
        // Disabled before subscribing, so a request that ends synchronously inside subscribe still
        // leaves the view enabled.
        view.setEnabled(false);
        // Items are ignored. Error and completion both re-enable the view, and the error consumer
        // keeps failures from reaching RxJava's global handler.
        request = requestObservable.subscribe(
                result -> {
                },
                error -> view.setEnabled(true),
                () -> view.setEnabled(true));
    }

    /** Stops following the request, as when the view leaves the window. */
    void release() {
        // request is not cleared when the request ends, so release after a finished request still
        // disposes it and enables the view.
        if (request != null) {
            request.dispose();
            request = null;
            view.setEnabled(true);
        }
    }
}

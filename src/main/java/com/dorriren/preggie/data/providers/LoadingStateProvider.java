package com.dorriren.preggie.data.providers;

import contracts.AuthDataSource;
import contracts.LoadingStateSource;

import mb.b_2;

import sb.H_2;

/**
 * Publishes the loading flag. Every session event resets it to false.
 */
public class LoadingStateProvider implements LoadingStateSource {
    private final b_2 stateSubject = b_2.W0();

    public LoadingStateProvider(AuthDataSource authDataSource) {
        authDataSource.sessionEvents().A0(event -> onStateEvent((H_2) event), error -> ((Throwable) error).printStackTrace());
    }

    private static boolean toBoolean(Boolean bool) {
        return bool.booleanValue();
    }

    private void onStateEvent(H_2 event) {
        resetState();
    }

    private void resetState() {
        // Goes through the serialized view so that calls from different threads emit in order.
        this.stateSubject.U0().a(Boolean.valueOf(false));
    }

    @Override
    public void showLoading() {
        this.stateSubject.U0().a(Boolean.valueOf(true));
    }

    @Override
    public Oa.y_2 loadingState() {
        // Repeated equal values are dropped, and subscribers get the current state straight away.
        return this.stateSubject.s0().Y().K(value -> toBoolean((Boolean) value)).N();
    }
}

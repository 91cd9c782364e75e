/*
 * Keeps a state relay together with the disposable of the subscription that feeds it, so callers
 * can ask whether a subscription is live or has already produced a value. reset clears the
 * disposable and swaps in a new relay. References obtained earlier from getState or
 * getStateSubject still point to the old relay.
 */
package app.analytics;

import io.reactivex.rxjava3.core.Observable;

import io.reactivex.rxjava3.disposables.Disposable;
import app.domain.StateHolderContract;

import app.subjects.Relay;

public class StateHolder implements StateHolderContract {

    private Relay state;

    private Disposable disposable = null;

    public StateHolder() {
        state = Relay.create();
    }

    @Override
    public void setDisposable(Disposable disposable) {
        this.disposable = disposable;
    }

    @Override
    public Observable getState() {
        return state;
    }

    @Override
    public boolean isSubscribed() {
        // A live subscription counts; a disposed one only once the relay already holds a value
        if (disposable == null || disposable.isDisposed()) {
            return state.hasValue() && disposable != null && disposable.isDisposed();
        }
        return true;
    }

    @Override
    public Relay getStateSubject() {
        return state;
    }

    @Override
    public void reset() {
        disposable = null;
        state = Relay.create();
    }
}

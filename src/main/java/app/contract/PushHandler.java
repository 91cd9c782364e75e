/*
 * Delivers push messages through a Relay and an Observable, collects Disposables, offers clear,
 * and reports whether push is enabled.
 */
package app.contract;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import relay.Relay;

public interface PushHandler {
    Relay getRelay();
    Observable observeMessages();
    void addSubscription(Disposable disposable);
    void clear();
    boolean isPushEnabled();
}

package app.feed3;

import io.reactivex.rxjava3.core.Observable;

public interface TokenManager {
    /**
     * Token handed back wrapped in Observable.
     */
    Observable refreshAuthInfo();
}

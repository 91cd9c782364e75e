package app.feed3;

import io.reactivex.rxjava3.core.Observable;

public interface AlsaVioSource {
    /**
     * Feed settings are handed back wrapped in Observable.
     */
    Observable getAlsaVio();
}

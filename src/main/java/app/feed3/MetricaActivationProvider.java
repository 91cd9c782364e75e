package app.feed3;

import io.reactivex.rxjava3.core.Observable;

public interface MetricaActivationProvider {

    void deactivate();

    /**
     * activate returns an Observable, while deactivate returns nothing.
     */
    Observable<Boolean> activate();
}

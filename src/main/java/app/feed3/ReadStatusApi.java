package app.feed3;

import io.reactivex.rxjava3.core.Observable;

public interface ReadStatusApi {

    void markRead(int id);

    /**
     * Returns an Observable rather than a plain value, unlike markRead, which returns nothing.
     */
    Observable<Integer> fetchStatus();
}

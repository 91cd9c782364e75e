/*
 * Bridges callback-style code to Rx: accept pushes each value into a PublishSubject, which
 * delivers only to the observers subscribed at that moment.
 */
package relays;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.subjects.PublishSubject;

/**
 * Relays the values it is handed (streams subscribe it as their consumer) to whoever observes
 * asStream(); values handed while nobody observes are dropped.
 */
public class ActionSubject<T> implements Consumer<T> {
    private final PublishSubject<T> subject = PublishSubject.create();

    public static <T> ActionSubject<T> create() {
        return new ActionSubject<>();
    }

    @Override
    public void accept(T value) {
        subject.onNext(value);
    }

    public Observable<T> asStream() {
        // hide() keeps callers from casting the stream back to a subject and pushing values into
        // it.
        return subject.hide();
    }
}

/*
 * Wraps an RxJava PublishSubject: submit pushes a value to the current observers, and observe
 * hands out the stream.
 */
package events;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.PublishSubject;

/**
 * Hands values submitted by a view (taps on links, buttons) to whoever observes it; values
 * submitted while nobody observes are dropped.
 */
public class ActionSubject<T> {
    private final PublishSubject<T> subject = PublishSubject.create();

    public static <T> ActionSubject<T> create() {
        return new ActionSubject<>();
    }

    public void submit(T value) {
        subject.onNext(value);
    }

    public Observable<T> observe() {
        // hide() returns a plain Observable, so observers can't cast it back to the subject and
        // emit into it.
        return subject.hide();
    }
}

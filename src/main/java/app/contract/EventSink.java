/*
 * Receives an RxJava Disposable through its single callback method.
 */
package app.contract;

public interface EventSink {
    void onEvent(io.reactivex.rxjava3.disposables.Disposable newBodyEvent);
}

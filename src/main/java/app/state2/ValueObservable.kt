package app.state2

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer

internal abstract class ValueObservable : Observable<Any?>() {
    protected abstract fun attachObserver(observer: Observer<in Any?>)
    protected abstract fun currentValue(): Any?

    // Emits the current value right after the observer is attached
    override fun subscribeActual(observer: Observer<in Any?>) {
        // Attaching before reading the value means a change made between the two calls is not
        // missed.
        attachObserver(observer)
        observer.onNext(currentValue())
    }
}

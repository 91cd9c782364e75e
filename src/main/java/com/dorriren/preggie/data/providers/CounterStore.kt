package com.dorriren.preggie.data.providers

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import repository.CounterStoreContract

class CounterStore : CounterStoreContract {

    /**
     * Starts at 0, so a subscriber sees 0 before any update.
     */
    private val counter = BehaviorSubject.createDefault(0)

    /**
     * The stored value is the index plus one, so index 0 is published as 1.
     */
    override fun update(index: Int) {
        counter.toSerialized().onNext(index + 1)
    }

    // a value lower than the one right before it is not emitted
    override fun observe(): Observable<Int> = counter
        .distinctUntilChanged { first, second -> second < first }
        .hide()
}

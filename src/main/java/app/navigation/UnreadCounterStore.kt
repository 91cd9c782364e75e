/*
 * Each update replaces one type's entry in a map snapshot and then forwards the raw update, so the
 * map and the update stream advance together.
 */
package app.navigation

import app.feed3.CounterStore
import com.dorriren.preggie.domain.models.CounterType
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject

/**
 * Unread counters of the chats and notifications tabs. [getCounters] replays the latest count of
 * each type; [observeCounters] passes on each update as it comes.
 */
class UnreadCounterStore : CounterStore {

    /**
     * Starts empty, so a new subscriber receives an empty map before any update arrives.
     */
    private val counters = BehaviorSubject.createDefault<Map<CounterType, Int>>(emptyMap())

    private val updates = PublishSubject.create<CounterUpdate>()

    override fun getCounters(): Observable<Map<CounterType, Int>> = counters.hide()

    override fun observeCounters(): Observable<CounterUpdate> = updates.hide()

    /**
     * Synchronized so two updates cannot read the same old map and lose an entry. A later count
     * for a type overwrites the earlier one: counts 2 and then 5 leave 5.
     */
    @Synchronized
    override fun update(counters: CounterUpdate) {
        this.counters.onNext(this.counters.value.orEmpty() + (counters.type to counters.count))
        updates.onNext(counters)
    }
}

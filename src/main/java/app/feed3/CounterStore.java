/*
 * Exposes counters through two Observable getters and applies CounterUpdate values.
 */
package app.feed3;

import app.navigation.CounterUpdate;

import io.reactivex.rxjava3.core.Observable;

public interface CounterStore {
    Observable getCounters();
    Observable observeCounters();
    void update(CounterUpdate counters);
}

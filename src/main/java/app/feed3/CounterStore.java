package app.feed3;

import app.navigation.CounterUpdate;

import Oa.r_2;

public interface CounterStore {
    r_2 getCounters();
    r_2 observeCounters();
    /**
     * Applies one counter update.
     */
    void update(CounterUpdate counters);
}

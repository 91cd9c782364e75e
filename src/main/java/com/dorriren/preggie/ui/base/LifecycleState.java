/*
 * Lifecycle stages pushed by MainTabFragment, each with an int: 0 at first, 1 to 4 while coming
 * up, and -1 to -4 while going down.
 */
package com.dorriren.preggie.ui.base;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum LifecycleState {
    INITIAL (0),
    CREATED (1),
    VIEW_CREATED (2),
    STARTED (3),
    RESUMED (4),
    PAUSED (-1),
    STOPPED (-2),
    DESTROYED_VIEW (-3),
    DESTROYED (-4);

    private final static EnumEntries STATES = EnumEntriesKt.enumEntries(values());

    private final int value;

    LifecycleState(int arg) {
        value = arg;
    }

    public final int getValue() {
        return this.value;
    }
}

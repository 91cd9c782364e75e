/*
 * Enumerates push-token states, each with a fixed int code, and maps codes back to states through
 * a static lookup table.
 */
package com.dorriren.preggie.data.remote.answer.registration;

import java.util.HashMap;
import java.util.Map;

public enum PushTokenStatus {
    UNCHECKED(0),
    NOT_EXIST(1),
    NOT_VALID(2),
    CHECK_ERROR(3),
    VALID(4);

    /**
     * Filled once by the static block from values(), so each of the five codes maps to exactly one
     * constant.
     */
    private static final Map<Integer, PushTokenStatus> BY_LABEL = new HashMap<>();

    static {
        for (PushTokenStatus e: values()) {
            BY_LABEL.put(e.value, e);
        }
    }

    final int value;

    PushTokenStatus(int value) {
        this.value = value;
    }

    /**
     * A HashMap lookup with the int autoboxed. A missing code returns UNCHECKED instead of null.
     */
    public static PushTokenStatus from(int value) {
        PushTokenStatus e = BY_LABEL.get(value);
        return e == null ? UNCHECKED : e;
    }

    public int getValue() {
        return value;
    }
}

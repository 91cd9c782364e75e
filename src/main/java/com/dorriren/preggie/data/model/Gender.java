/*
 * Defines three gender constants, each carrying an int code, plus a lookup from a code back to its
 * constant.
 */
package com.dorriren.preggie.data.model;

import java.util.HashMap;
import java.util.Map;

public enum Gender {
    UNDEFINED(0), MALE(1), FEMALE(2);

    Gender(int value) {
        this.value = value;
    }

    private final int value;

    public int getValue() {
        return value;
    }

    private static final Map<Integer, Gender> BY_LABEL = new HashMap<>();

    static {
        for (Gender e : values()) {
            BY_LABEL.put(e.value, e);
        }
    }

    /**
     * Returns null for an unknown code such as 3. This int overload is separate from the enum's
     * built-in valueOf(String).
     */
    public static Gender valueOf(int value) {
        return BY_LABEL.get(value);
    }
}

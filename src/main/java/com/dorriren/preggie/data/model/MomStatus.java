/*
 * Maps the three status labels used in data to enum constants and back.
 */
package com.dorriren.preggie.data.model;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

public enum MomStatus {

    PLANNING("planning"),
    PREGNANT("pregnant"),
    MOM("mom");

    private static final Map<String, MomStatus> BY_LABEL = new HashMap<>();
    static {
        for (MomStatus e: values()) {
            BY_LABEL.put(e.value, e);
        }
    }

    /**
     * Looks up the static map, which is filled once from values(). For example, from("pregnant")
     * gives PREGNANT, while an unknown or null label gives null.
     */
    public static @Nullable MomStatus from(String val) {
        return BY_LABEL.get(val);
    }

    private final String value;

    MomStatus(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}

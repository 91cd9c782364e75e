/*
 * Enum of three tabs, each tied to a lowercase label, with a static map that turns a label back
 * into its constant.
 */
package com.dorriren.preggie.data.model.tab_after_reg;

import java.util.HashMap;
import java.util.Map;

public enum TabAfterReg {
    FEED("feed"),
    SEARCH("search"),
    PROFILE("profile");

    private static final Map<String, TabAfterReg> BY_LABEL = new HashMap<>();

    static {
        for (TabAfterReg e : values()) {
            BY_LABEL.put(e.value, e);
        }
    }

    private final String value;

    TabAfterReg(String v) {
        value = v;
    }

    /**
     * Exact, case-sensitive lookup: from("feed") gives FEED, while from("Feed"), an unknown label
     * or null gives null.
     */
    public static TabAfterReg from(String value) {
        return BY_LABEL.get(value);
    }
}

/*
 * Lists the feed kinds, each with a string value used for lookup and a needSave flag that is false
 * only for TAG. The from method maps a string back to its constant through a map built once in the
 * static block.
 */
package com.dorriren.preggie.domain.models.feed;

import java.util.HashMap;
import java.util.Map;

public enum FeedType {

    NEWS("news", true),
    FAVORITE("favorites", true),
    CHANNEL_FEED("channels", true),
    TAG("tag", false);

    private final static Map<String, FeedType> BY_LABEL = new HashMap<>();

    static {
        for (FeedType e: values()) {
            BY_LABEL.put(e.value, e);
        }
    }

    private final String value;
    private final boolean needSave;

    FeedType(String value, boolean needSave) {
        this.value = value;
        this.needSave = needSave;
    }

    public String getValue() {
        return value;
    }

    public boolean isNeedSave() {
        return needSave;
    }

    public static FeedType from(String value) {
        // Matches exactly: from("favorites") returns FAVORITE, while "favorite" or null returns
        // null.
        return BY_LABEL.get(value);
    }

}

/*
 * Maps each block type string to an enum constant and back. A static map, built once from
 * values(), serves the lookup in from, which falls back to UNIVERSAL.
 */
package com.dorriren.preggie.data.model.search;

import java.util.HashMap;
import java.util.Map;

public enum SearchHomeBlockType {

    SEARCH_MOMS(SearchHomeBlockBase.SEARCH_MOMS_TYPE),
    SEARCH_PREGNANT(SearchHomeBlockBase.SEARCH_PREGNANT_TYPE),
    TOP_MOMS(SearchHomeBlockBase.TOP_MOMS_TYPE),
    CHANNEL(SearchHomeBlockBase.CHANNEL_TYPE),
    UNIVERSAL(SearchHomeBlockBase.UNIVERSAL_TYPE),
    SUGGESTS(SearchHomeBlockBase.SUGGESTS_TYPE);

    private final String value;

    /**
     * Filled in the static block; Java creates the enum constants before that block runs, so
     * values() is complete.
     */
    private static final Map<String, SearchHomeBlockType> BY_LABEL = new HashMap<>();

    static {
        for (SearchHomeBlockType blockType : values()) {
            BY_LABEL.put(blockType.value, blockType);
        }
    }

    SearchHomeBlockType(String value) {
        this.value = value;
    }

    /**
     * A null or unlisted string such as "promo" misses the map and yields UNIVERSAL, so this
     * method never returns null.
     */
    public static SearchHomeBlockType from(String value) {
        SearchHomeBlockType blockType = BY_LABEL.get(value);

        if(blockType == null) {
            blockType = UNIVERSAL;
        }

        return blockType;
    }

    public String getValue() {
        return value;
    }
}

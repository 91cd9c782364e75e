package com.dorriren.preggie.domain.models.search;

/**
 * Passed through Parcel with writeSerializable by name, so renaming a constant breaks parcels
 * still held in saved state.
 */
public enum SearchPostArea {
    /**
     * Искать только в теле поста.
     */
    ONLY_POST,

    /**
     * Искать в комментариях к посту.
     */
    INCLUDE_COMMENTS
}

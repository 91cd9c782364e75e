package com.dorriren.preggie.domain.models.search;

/**
 * Parsed from config strings with valueOf, so the constant names must match those strings exactly.
 */
public enum SearchPostSortType {
    /**
     * Сортировка по релевантности.
     */
    RELEVANCE,

    /**
     * Сортировка по дате.
     */
    DATE
}

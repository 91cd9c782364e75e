package com.dorriren.preggie.domain.models.search;

/**
 * Параметры поиска из конфигурационного файла.
 */
public class SearchParamsFromConfig {

    /**
     * Raw strings from config; turn them into enums with the SearchParamsPost static helpers,
     * which return null for unknown names.
     */
    public String postPeriod;

    public String postSort;

    public String postSearchBy;

    public String geo;
}

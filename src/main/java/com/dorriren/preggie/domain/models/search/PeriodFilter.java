package com.dorriren.preggie.domain.models.search;

/**
 * Период поиска.
 */
public enum PeriodFilter {
    /**
     * За неделю.
     */
    WEEK,
    /**
     * За месяц.
     */
    MONTH,
    /**
     * За год
     */
    YEAR,
    /**
     * За все время
     */
    ALL_TIME
}

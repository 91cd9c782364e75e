package com.dorriren.preggie.domain.models.search;

import java.io.Serializable;

/**
 * Количество результатов поиска.
 */
public class SearchResultCounter implements Serializable {

    /**
     * Fixed resource id used as the default plural string; it is only valid for the resource table
     * it was built with.
     */
    public int resultQuantityStringRes = 2131820579;

    public int count;

    /**
     * Количество результатов поиска.
     */
    public SearchResultCounter() {
    }

    /**
     * Количество результатов поиска.
     *
     * @param resultQuantityStringRes Строка с количеством результатов поиска.
     * @param count                   Количество результатов.
     */
    public SearchResultCounter(int resultQuantityStringRes, int count) {
        this.resultQuantityStringRes = resultQuantityStringRes;
        this.count = count;
    }
}

package com.dorriren.preggie.data.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * Представление группы с заголовком с произвольным контентом для раздела Discovery.
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class DiscoveryAllItemsGroup<T extends DiscoveryAllItem> {
    /**
     * Title and list are taken as-is from JSON; either may be null.
     */
    public String title;
    public List<T> items;
}

package com.dorriren.preggie.data.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * Представление группы с заголовком и аптами для раздела Discovery.
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class DiscoveryCategoryApplications extends DiscoveryCategoryBase {
    /**
     * Applications for a Discovery group, picked by type "applications".
     */
    public List<Application> items;
}

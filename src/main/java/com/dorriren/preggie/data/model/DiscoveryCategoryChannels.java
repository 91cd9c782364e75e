package com.dorriren.preggie.data.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * Представление группы с заголовком и каналами для раздела Discovery.
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class DiscoveryCategoryChannels extends DiscoveryCategoryBase {
    /**
     * Channel groups for a Discovery section, picked by type "channels".
     */
    public List<Group> items;
}

/*
 * Adds a list of UserShort items to the resource, seeAllUrl, type and title fields it inherits
 * from DiscoveryCategoryBase. Jackson skips unknown JSON keys when filling it.
 */
package com.dorriren.preggie.data.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.dorriren.preggie.data.model.user.UserShort;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DiscoveryCategoryUsers extends DiscoveryCategoryBase {

    public List<UserShort> items;
}

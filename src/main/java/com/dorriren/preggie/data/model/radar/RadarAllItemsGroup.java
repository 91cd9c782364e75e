/*
 * A titled list of radar items that all share one type T; unknown JSON keys are ignored.
 */
package com.dorriren.preggie.data.model.radar;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RadarAllItemsGroup<T extends RadarAllItem> {

    public String title;

    public List<T> items;

}

/*
 * Generic response holding item groups for any RadarAllItem subtype T, plus the inherited status.
 */
package com.dorriren.preggie.data.remote.answer;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.dorriren.preggie.data.model.radar.RadarAllItem;
import com.dorriren.preggie.data.model.radar.RadarAllItemsGroup;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AnswerRadarAllItems<T extends RadarAllItem> extends BaseAnswer {

    private List<RadarAllItemsGroup<T>> groups;

    /**
     * Replaces a null groups with an empty list on the first call and keeps that list, so callers
     * never get null and later calls return the same list.
     */
    public List<RadarAllItemsGroup<T>> getGroups() {
        if (groups == null) {
            groups = new ArrayList<>();
        }
        return groups;
    }
}

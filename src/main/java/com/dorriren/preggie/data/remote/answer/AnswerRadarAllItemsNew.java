/*
 * Same shape as AnswerRadarAllItems, but the list comes from the records key through a public
 * field.
 */
package com.dorriren.preggie.data.remote.answer;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.dorriren.preggie.data.model.radar.RadarAllItem;
import com.dorriren.preggie.data.model.radar.RadarAllItemsGroup;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AnswerRadarAllItemsNew<T extends RadarAllItem> extends BaseAnswer {

    public List<RadarAllItemsGroup<T>> records;

    /**
     * Named getGroups but returns records; a null list is replaced once by a stored empty list, so
     * the result is never null.
     */
    public List<RadarAllItemsGroup<T>> getGroups() {
        if (records == null) {
            records = new ArrayList<>();
        }
        return records;
    }
}

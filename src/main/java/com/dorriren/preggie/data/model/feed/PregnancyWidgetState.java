/*
 * Records a week number and an expanded flag for a widget.
 */
package com.dorriren.preggie.data.model.feed;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

import org.parceler.Parcel;

@Parcel
@JsonIgnoreProperties(ignoreUnknown = true)
public class PregnancyWidgetState implements Serializable {
    public int week;
    public boolean isExpanded;

    /**
     * Jackson needs this no-argument constructor because the other constructor is not marked as a
     * creator.
     */
    @SuppressWarnings("unused") public PregnancyWidgetState() {}

    public PregnancyWidgetState(int week, boolean isExpanded) {
        this.week = week;
        this.isExpanded = isExpanded;
    }
}

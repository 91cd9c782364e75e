/*
 * Carries the pregnancy calendar block's radar settings, whether it starts expanded and its
 * position, and can be read by Jackson or wrapped as a parcel by Parceler.
 */
package com.dorriren.preggie.data.model.radar;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Objects;

import org.parceler.Parcel;

@JsonIgnoreProperties(ignoreUnknown = true)
@Parcel
public class ConfigRadarPregnancyCalendarBlock implements Serializable {

    @JsonProperty("state_expanded")
    public boolean isExpanded;

    /**
     * Has no annotation, so Jackson reads it from the key "position"; if the key is missing it
     * stays 0.
     */
    public int position;

    public ConfigRadarPregnancyCalendarBlock() {}

    /**
     * Two blocks are equal only when both position and expanded state match, and hashCode uses the
     * same two fields.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ConfigRadarPregnancyCalendarBlock that = (ConfigRadarPregnancyCalendarBlock) o;
        return position == that.position &&
                isExpanded == that.isExpanded;
    }

    @Override
    public int hashCode() {
        return Objects.hash(position, isExpanded);
    }

    @Override
    public String toString() {
        return "ConfigRadarPregnancyCalendarBlock{" +
                "position=" + position +
                ", isExpended=" + isExpanded +
                '}';
    }

}

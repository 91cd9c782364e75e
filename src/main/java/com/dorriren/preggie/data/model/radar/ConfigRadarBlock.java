/*
 * A value mapped by Jackson from the JSON fields position and url, with unknown fields ignored;
 * Parceler can also parcel it through its public fields and empty constructor.
 */
package com.dorriren.preggie.data.model.radar;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Objects;

import org.parceler.Parcel;

/**
 * One radar block of the radar structure: where it stands on the screen and the url its list is
 * loaded from. A negative position or an empty url leaves the block out.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Parcel
public class ConfigRadarBlock implements Serializable {

    @JsonProperty("position")
    public int position;

    @JsonProperty("url")
    public String url;

    /**
     * Jackson and Parceler build instances through this no-argument constructor; fields start as 0
     * and null.
     */
    public ConfigRadarBlock() {}

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ConfigRadarBlock that = (ConfigRadarBlock) o;
        // Value equality over both fields; Objects.equals treats two null urls as equal, and
        // hashCode hashes the same two fields, so equal blocks land in the same hash bucket.
        return position == that.position &&
                Objects.equals(url, that.url);
    }

    @Override
    public int hashCode() {
        return Objects.hash(position, url);
    }

    @Override
    public String toString() {
        return "ConfigRadarBlock{" +
                "position=" + position +
                ", url='" + url + '\'' +
                '}';
    }
}

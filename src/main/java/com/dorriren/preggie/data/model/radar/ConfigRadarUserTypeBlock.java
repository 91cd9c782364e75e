/*
 * Describes one user type's radar layout with settings for five blocks: moms top, moms around,
 * pregnancy calendar, channels and extensions. Four of them share ConfigRadarBlock. The calendar
 * has its own type, which holds an expanded flag and a position.
 */
package com.dorriren.preggie.data.model.radar;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Objects;

import org.parceler.Parcel;

@JsonIgnoreProperties(ignoreUnknown = true)
@Parcel
public class ConfigRadarUserTypeBlock implements Serializable {

    /**
     * Compares all five blocks with Objects.equals, so two null blocks match and non-null blocks
     * use their own equals; hashCode hashes the same five fields.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ConfigRadarUserTypeBlock that = (ConfigRadarUserTypeBlock) o;
        return Objects.equals(momsTopBlock, that.momsTopBlock) &&
                Objects.equals(momsAroundBlock, that.momsAroundBlock) &&
                Objects.equals(pregnancyCalendarBlock, that.pregnancyCalendarBlock) &&
                Objects.equals(channelsBlock, that.channelsBlock) &&
                Objects.equals(extensionsBlock, that.extensionsBlock);
    }

    @Override
    public int hashCode() {
        return Objects.hash(momsTopBlock, momsAroundBlock, pregnancyCalendarBlock, channelsBlock, extensionsBlock);
    }

    @Override
    public String toString() {
        return "ConfigRadarUserTypeBlock{" +
                "momsTopBlock=" + momsTopBlock +
                ", momsAroundBlock=" + momsAroundBlock +
                ", pregnancyCalendarBlock=" + pregnancyCalendarBlock +
                ", channelsBlock=" + channelsBlock +
                ", extensionsBlock=" + extensionsBlock +
                '}';
    }

    /**
     * Jackson and Parceler need this to build an empty instance before filling it.
     */
    public ConfigRadarUserTypeBlock() {
    }

    @JsonProperty("moms_top")
    public ConfigRadarBlock momsTopBlock;

    @JsonProperty("moms_around")
    public ConfigRadarBlock momsAroundBlock;

    @JsonProperty("pregnancy_calendar")
    public ConfigRadarPregnancyCalendarBlock pregnancyCalendarBlock;

    @JsonProperty("channels")
    public ConfigRadarBlock channelsBlock;

    /**
     * The JSON key is "services", not "extensions". Renaming the field is harmless, but if the key
     * here changed while the JSON still sends "services", the ignored key would leave this field
     * null.
     */
    @JsonProperty("services")
    public ConfigRadarBlock extensionsBlock;

}

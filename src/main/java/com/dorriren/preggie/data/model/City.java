/*
 * City record read by Jackson with snake_case id keys, parcelable through Parceler; the numeric
 * ids default to 0 when their keys are missing.
 */
package com.dorriren.preggie.data.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import org.parceler.Parcel;

@JsonIgnoreProperties(ignoreUnknown = true)
@Parcel
public class City implements Serializable {
    public String name;

    @JsonProperty("region_id")
    public int regionId;

    @JsonProperty("country_id")
    public String countryId;

    @JsonProperty("city_id")
    public int cityId;
}

/*
 * A named region; the region_id key fills regionId and the countryCode key fills countryId, so the
 * Java name differs from the JSON key.
 */
package com.dorriren.preggie.data.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import org.parceler.Parcel;

@Parcel
@JsonIgnoreProperties(ignoreUnknown = true)
public class Region implements Serializable {

    public String name;
    @JsonProperty("region_id")
    public int regionId;
    @JsonProperty("countryCode")
    public String countryId;
}

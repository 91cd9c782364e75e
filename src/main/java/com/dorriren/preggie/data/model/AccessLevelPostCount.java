/*
 * Post counts read by Jackson from the JSON keys private, public and followers, and parcelable
 * through Parceler. Unknown keys are ignored, and a missing key leaves its count at 0.
 */
package com.dorriren.preggie.data.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import org.parceler.Parcel;

/**
 * Entity to back data from JSON to object
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Parcel
public class AccessLevelPostCount implements Serializable {

    @JsonProperty("private")
    public int privateCount;
    @JsonProperty("public")
    public int publicCount;
    @JsonProperty("followers")
    public int followersCount;
}

/*
 * Holds two long arrays, likes and comments, and an optional popup time. With NON_NULL, a null
 * array or popupTime is left out when written to JSON, but an empty array is still written as [].
 */
package com.dorriren.preggie.data.model.auth;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import org.parceler.Parcel;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@Parcel
public class ConfigFirstPostReactions implements Serializable {
    @JsonProperty("likes")
    public long[] likes;
    @JsonProperty("comments")
    public long[] comments;
    @JsonProperty("popup_time")
    public Long popupTime;
}

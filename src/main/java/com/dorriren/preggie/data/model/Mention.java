/*
 * Links a user id, read from the user_id key, to the span where that user appears.
 */
package com.dorriren.preggie.data.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import org.parceler.Parcel;

@JsonIgnoreProperties(ignoreUnknown = true)
@Parcel
public class Mention implements Serializable {

    @JsonProperty("user_id")
    public String userId;
    public SpanRange range;
}

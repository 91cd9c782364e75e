/*
 * Jackson builds this BasePost subclass when the type property is "admin"; it adds only the
 * deny_sharing flag.
 */
package com.dorriren.preggie.data.model.post;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.parceler.Parcel;

@JsonIgnoreProperties(ignoreUnknown = true)
@Parcel
public class AdminPost extends BasePost {
    @JsonProperty("deny_sharing")
    public boolean denySharing;
}

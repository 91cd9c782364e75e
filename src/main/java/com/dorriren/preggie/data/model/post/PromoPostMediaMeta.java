/*
 * Holds the aspect_ratio value of a promo post's media_content_meta object as a raw string; other
 * keys are ignored.
 */
package com.dorriren.preggie.data.model.post;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import org.parceler.Parcel;

@JsonIgnoreProperties(ignoreUnknown = true)
@Parcel
public class PromoPostMediaMeta implements Serializable {
    @JsonProperty("aspect_ratio")
    public String aspectRatio;
}

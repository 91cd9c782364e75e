/*
 * Holds the string values from a promo post's pixels object, one field per JSON key; keys not
 * listed are ignored, and a missing key leaves its field null. It is Serializable and marked for
 * Parceler.
 */
package com.dorriren.preggie.data.model.post;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import org.parceler.Parcel;

@JsonIgnoreProperties(ignoreUnknown = true)
@Parcel
public class PromoPixels implements Serializable {

    @JsonProperty("view_3")
    public String pixelView3;
    @JsonProperty("view")
    public String pixelView;
    @JsonProperty("view_25")
    public String pixelView25;
    @JsonProperty("view_50")
    public String pixelView50;
    @JsonProperty("view_75")
    public String pixelView75;
    @JsonProperty("view_100")
    public String pixelView100;
    @JsonProperty("tracking")
    public String tracking;
}

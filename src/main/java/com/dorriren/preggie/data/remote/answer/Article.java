/*
 * Decodes an article summary: id, short name, background colour string, deep link and main image.
 * It is Serializable and parcelable.
 */
package com.dorriren.preggie.data.remote.answer;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.dorriren.preggie.data.model.Image;

import java.io.Serializable;

import org.parceler.Parcel;

@JsonIgnoreProperties(ignoreUnknown = true)
@Parcel
public class Article implements Serializable {

    @JsonProperty("id")
    public String id;

    @JsonProperty("shortName")
    public String shortName;

    @JsonProperty("mainBackgroundColor")
    public String mainBackgroundColor;

    /**
     * The JSON key deepLink differs in case from the field deeplink, and Jackson matches names
     * case-sensitively by default, so this mapping is needed.
     */
    @JsonProperty("deepLink")
    public String deeplink;

    @JsonProperty("mainImage")
    public Image mainImage;
}

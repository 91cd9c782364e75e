/*
 * Carries background and text color strings from JSON keys background and text, plus an
 * arrow-highlight flag.
 */
package com.dorriren.preggie.data.model.feed;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class FeedBrandingDecor implements Serializable {

    @JsonProperty("background")
    public String backgroundColor;

    @JsonProperty("text")
    public String textColor;

    public boolean needToHighlightArrow;
}

/*
 * Texts for the user-type screen: a title, a subtitle, and one button label per choice, read from
 * button_pregnant, button_mom and button_planning.
 */
package com.dorriren.preggie.data.model.auth;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import org.parceler.Parcel;

@JsonIgnoreProperties(ignoreUnknown = true)
@Parcel
public class ScreenStatus implements Serializable {
    public String title;
    public String subtitle;
    @JsonProperty("button_pregnant")
    public String buttonPregnant;
    @JsonProperty("button_mom")
    public String buttonMom;
    @JsonProperty("button_planning")
    public String buttonPlanning;
}

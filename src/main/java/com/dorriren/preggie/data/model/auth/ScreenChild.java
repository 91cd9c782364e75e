/*
 * Texts for the children sign-up screen: a title, a subtitle, and two button labels read from
 * button_add_child and button_next.
 */
package com.dorriren.preggie.data.model.auth;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import org.parceler.Parcel;

@JsonIgnoreProperties(ignoreUnknown = true)
@Parcel
public class ScreenChild implements Serializable {
    public String title;
    public String subtitle;
    @JsonProperty("button_add_child")
    public String buttonAddChild;
    @JsonProperty("button_next")
    public String buttonNext;
}

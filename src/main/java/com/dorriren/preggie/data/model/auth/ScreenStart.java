/*
 * Welcome screen texts. The JSON keys button and link are stored as buttonSignup and linkLogin, so
 * these names differ from the keys in the data.
 */
package com.dorriren.preggie.data.model.auth;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import org.parceler.Parcel;

@JsonIgnoreProperties(ignoreUnknown = true)
@Parcel
public class ScreenStart implements Serializable {
    public String title;
    public String subtitle;
    @JsonProperty("button")
    public String buttonSignup;
    @JsonProperty("link")
    public String linkLogin;
}

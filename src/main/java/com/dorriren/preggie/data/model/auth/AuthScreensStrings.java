/*
 * Groups the texts for each sign-up screen, each bound to an upper-case screen key in the JSON,
 * from SCREEN_WELCOME through SCREEN_SIGNUP_AGREEMENT. A screen missing from the JSON stays null,
 * and unknown screen keys are ignored.
 */
package com.dorriren.preggie.data.model.auth;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import org.parceler.Parcel;

@JsonIgnoreProperties(ignoreUnknown = true)
@Parcel
public class AuthScreensStrings implements Serializable {
    /**
     * Field names do not follow the keys: the welcome key fills ScreenStart and the user-type key
     * fills ScreenStatus.
     */
    @JsonProperty("SCREEN_WELCOME")
    public ScreenStart screenStart;
    @JsonProperty("SCREEN_SIGNUP_USERTYPE")
    public ScreenStatus screenStatus;
    @JsonProperty("SCREEN_SIGNUP_ACCOUNT")
    public ScreenAccountInfo screenAccountInfo;
    @JsonProperty("SCREEN_SIGNUP_PREGNANCYTERM")
    public ScreenPregnancyWeek screenPregnancyWeek;
    @JsonProperty("SCREEN_SIGNUP_CHILDRENS")
    public ScreenChild screenChild;
    @JsonProperty("SCREEN_SIGNUP_ALLOWGEO")
    public ScreenAllowLocation screenAllowLocation;
    @JsonProperty("SCREEN_SIGNUP_AGREEMENT")
    public ScreenGDPR screenGDPR;

    public AuthScreensStrings() {
    }
}

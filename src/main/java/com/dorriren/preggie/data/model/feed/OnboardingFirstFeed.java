/*
 * Holds three string values read from JSON keys pregnant, planning and mom, ignoring unknown keys.
 */
package com.dorriren.preggie.data.model.feed;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

import org.parceler.Parcel;

@Parcel
@JsonIgnoreProperties(ignoreUnknown = true)
public class OnboardingFirstFeed implements Serializable {
    public String pregnant;
    public String planning;
    public String mom;
}

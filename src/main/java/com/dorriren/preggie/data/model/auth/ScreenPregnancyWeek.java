/*
 * Title, subtitle and button text for the pregnancy-week sign-up screen, read from JSON with
 * unknown keys ignored.
 */
package com.dorriren.preggie.data.model.auth;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

import org.parceler.Parcel;

@JsonIgnoreProperties(ignoreUnknown = true)
@Parcel
public class ScreenPregnancyWeek implements Serializable {
    public String title;
    public String subtitle;
    public String button;
}

/*
 * Name and code pair read from JSON by Jackson, ignoring unknown keys, and parcelable through
 * Parceler.
 */
package com.dorriren.preggie.data.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

import org.parceler.Parcel;

@JsonIgnoreProperties(ignoreUnknown = true)
@Parcel
public class Country implements Serializable {
    public String name;

    public String code;
}

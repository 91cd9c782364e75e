/*
 * A URL and accompanying text read from JSON, ignoring unknown keys.
 */
package com.dorriren.preggie.data.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

import org.parceler.Parcel;

@Parcel
@JsonIgnoreProperties(ignoreUnknown = true)
public class ShareData implements Serializable {
    public String url;
    public String text;
}

/*
 * A URL together with the span it occupies, read from JSON.
 */
package com.dorriren.preggie.data.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

import org.parceler.Parcel;

@Parcel
@JsonIgnoreProperties(ignoreUnknown = true)
public class Url implements Serializable {

    public SpanRange range;
    public String url;
}

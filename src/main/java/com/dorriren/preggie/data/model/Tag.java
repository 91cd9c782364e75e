/*
 * A tag string together with the span it occupies, read from JSON.
 */
package com.dorriren.preggie.data.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

import org.parceler.Parcel;

@Parcel
@JsonIgnoreProperties(ignoreUnknown = true)
public class Tag implements Serializable {

    public String tag;
    public SpanRange range;
}

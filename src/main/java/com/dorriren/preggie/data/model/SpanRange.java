/*
 * A span given by its start location and length, used by Mention, Tag, Url and TextMarkupUrl.
 */
package com.dorriren.preggie.data.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

import org.parceler.Parcel;

@Parcel
@JsonIgnoreProperties(ignoreUnknown = true)
public class SpanRange implements Serializable {

    public int location;
    public int length;
}

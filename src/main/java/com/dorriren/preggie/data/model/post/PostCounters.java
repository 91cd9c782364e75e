/*
 * Holds a post's like, comment and thank counts, all zero until set; BasePost creates one when
 * needed.
 */
package com.dorriren.preggie.data.model.post;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

import org.parceler.Parcel;

@JsonIgnoreProperties(ignoreUnknown = true)
@Parcel
public class PostCounters implements Serializable {
    public int likes;
    public int comments;
    public int thanks;
}

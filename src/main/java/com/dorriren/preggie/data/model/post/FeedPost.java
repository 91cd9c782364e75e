/*
 * Jackson's subclass for "regular" posts and for missing or unlisted types.
 */
package com.dorriren.preggie.data.model.post;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import org.parceler.Parcel;

@JsonIgnoreProperties(ignoreUnknown = true)
@Parcel
public class FeedPost extends BasePost {
}

/*
 * Jackson builds this FeedPost subclass for type "media"; it adds a title, a media URL and type,
 * and a deny_sharing flag.
 */
package com.dorriren.preggie.data.model.post;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.parceler.Parcel;

@JsonIgnoreProperties(ignoreUnknown = true)
@Parcel
public class MediaPost extends com.dorriren.preggie.data.model.post.FeedPost {

    public String title;
    @JsonProperty("media_url")
    public String mediaUrl;
    public String mediaType;
    @JsonProperty("deny_sharing")
    public boolean denySharing;
}

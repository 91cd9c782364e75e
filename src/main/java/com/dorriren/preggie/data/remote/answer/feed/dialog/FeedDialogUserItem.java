/*
 * One suggested-user entry: JSON gives only the user id (from item) and a deeplink. The profile
 * and the distance text are ignored by Jackson and stay null until other code sets them.
 */
package com.dorriren.preggie.data.remote.answer.feed.dialog;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.dorriren.preggie.data.model.user.UserShort;

import java.io.Serializable;

import org.parceler.Parcel;

@Parcel
@JsonIgnoreProperties(ignoreUnknown = true)
public class FeedDialogUserItem implements Serializable {

    @JsonIgnore
    public UserShort user;

    @JsonProperty("item")
    public String userId;

    public String deeplink;

    /**
     * A String here, while FeedDialogUserDistance holds its distance as an int, so code filling
     * this field must convert.
     */
    @JsonIgnore
    public String distance;

}

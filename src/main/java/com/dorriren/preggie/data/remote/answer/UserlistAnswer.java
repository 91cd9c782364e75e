/*
 * One page of short user profiles, with a total figure and a scroll id, parsed from JSON and
 * parcelable.
 */
package com.dorriren.preggie.data.remote.answer;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.dorriren.preggie.data.model.user.UserShort;

import java.util.ArrayList;

import org.parceler.Parcel;

@Parcel
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserlistAnswer extends BaseAnswer {

    /**
     * Taken as sent by the server, not counted from result; it is 0 when the key is missing.
     */
    public int total;
    public ArrayList<UserShort> result;

    @JsonProperty("scroll_id")
    public String scrollId;

}

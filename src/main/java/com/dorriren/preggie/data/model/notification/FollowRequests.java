/*
 * Holds a pending follow-request summary as a count, a list of short user records and a last-time
 * value, parsed from JSON and parcelable.
 */
package com.dorriren.preggie.data.model.notification;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.dorriren.preggie.data.model.user.UserShort;

import java.io.Serializable;
import java.util.List;

import org.parceler.Parcel;

@SuppressWarnings("CanBeFinal")
@JsonIgnoreProperties( ignoreUnknown = true )
@Parcel
public class FollowRequests implements Serializable {

    public int count;

    public List<UserShort> users;

    /**
     * The JSON key is the lowercase "lasttime", not the field name.
     */
    @JsonProperty("lasttime")
    public long lastTime;

    @Override
    public String toString() {
        // The users list is left out of this text.
        return "FollowRequests{" +
                "count=" + count +
                ", lastTime=" + lastTime +
                '}';
    }
}

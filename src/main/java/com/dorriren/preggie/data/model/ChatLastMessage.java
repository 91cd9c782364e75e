/*
 * Last message of a chat, read from JSON. The user key fills userId, while the user object is
 * ignored by Jackson. dateline arrives in seconds but is stored in milliseconds through the
 * setter. Equality compares dateline, userId and payload only.
 */
package com.dorriren.preggie.data.model;

import android.text.format.DateUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;
import com.dorriren.preggie.data.model.user.UserShort;

import java.io.Serializable;

import org.parceler.Parcel;

/**
 * Class to back data from JSON to object.
 * Contain ignored fields.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Parcel
public class ChatLastMessage implements Serializable {

    @JsonProperty("user")
    public String userId;

    public String payload;

    @JsonIgnore
    public UserShort user;

    public long dateline;

    /**
     * Jackson calls this instead of writing the field directly, e.g. 90 seconds becomes 90000 ms.
     */
    @JsonSetter("dateline")
    public void setDatelineInSeconds(long datelineInSeconds) {
        dateline = datelineInSeconds * DateUtils.SECOND_IN_MILLIS;
    }

    /**
     * The user object is not compared, so two messages with the same ids, payload and time are
     * equal whatever user they hold.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ChatLastMessage that = (ChatLastMessage) o;
        if (dateline != that.dateline) return false;
        if (userId != null ? !userId.equals(that.userId) : that.userId != null) return false;
        return payload != null ? payload.equals(that.payload) : that.payload == null;
    }
}

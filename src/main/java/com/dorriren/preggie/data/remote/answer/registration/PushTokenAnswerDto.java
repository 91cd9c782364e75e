/*
 * Push token state: the token value, an expiry and a last-checked time as strings, and a status.
 * The status is kept as an enum but crosses JSON as an int through the getter and setter.
 */
package com.dorriren.preggie.data.remote.answer.registration;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.parceler.Parcel;

@JsonIgnoreProperties(ignoreUnknown = true)
@Parcel
public class PushTokenAnswerDto {
    /**
     * The field itself is hidden from Jackson. The "status" key is handled by getStatus and
     * setStatus, and a new object starts as UNCHECKED.
     */
    @JsonIgnore
    @Nullable
    public PushTokenStatus status = PushTokenStatus.UNCHECKED;
    @Nullable
    public String value;
    @Nullable
    public String expire;
    @Nullable
    public String lastChecked;

    /**
     * Writes the enum's numeric code, for example VALID becomes 4.
     */
    @JsonProperty("status")
    public int getStatus() {
        return status.getValue();
    }
    @JsonProperty("status")
    public void setStatus(int value) {
        // Codes with no match fall back to UNCHECKED, for example 2 gives NOT_VALID and 9 gives
        // UNCHECKED.
        status = PushTokenStatus.from(value);
    }

    @Override
    public String toString() {
        return "PushTokenAnswerDto{" +
                "status='" + status + '\'' +
                ", value=" + value + '\'' +
                ", expire='" + expire + '\'' +
                ", lastChecked='" + lastChecked +
                '}';
    }
}

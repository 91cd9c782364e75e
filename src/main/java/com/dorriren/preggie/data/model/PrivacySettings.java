/*
 * Two privacy flags, read from JSON and compared by value.
 */
package com.dorriren.preggie.data.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Objects;

import org.parceler.Parcel;

@JsonIgnoreProperties(ignoreUnknown = true)
@Parcel
public class PrivacySettings implements Serializable {

    @JsonProperty("is_private")
    public boolean isPrivate = false;
    @JsonProperty("is_web_hidden")
    public boolean isWebHidden = false;

    public PrivacySettings() {
    }

    public PrivacySettings(boolean isPrivate, boolean isWebHidden) {
        this.isPrivate = isPrivate;
        this.isWebHidden = isWebHidden;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PrivacySettings that = (PrivacySettings) o;
        // equals and hashCode use the same two flags, so equal settings hash alike.
        return isPrivate == that.isPrivate &&
                isWebHidden == that.isWebHidden;
    }

    @Override
    public int hashCode() {

        return Objects.hash(isPrivate, isWebHidden);
    }
}

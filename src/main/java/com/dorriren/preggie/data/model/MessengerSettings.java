/*
 * Two messaging permissions, read from JSON and compared by value.
 */
package com.dorriren.preggie.data.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Objects;

import org.parceler.Parcel;

@JsonIgnoreProperties(ignoreUnknown = true)
@Parcel
public class MessengerSettings implements Serializable {

    /**
     * Both flags default to true, so the no-arg constructor, or a JSON object missing either key,
     * leaves that permission allowed.
     */
    @JsonProperty("allow_messaging")
    public boolean allowMessaging = true;
    @JsonProperty("allow_add_to_group")
    public boolean allowAddToGroup = true;

    public MessengerSettings() {
    }

    public MessengerSettings(boolean allowMessaging, boolean allowAddToGroup) {
        this.allowMessaging = allowMessaging;
        this.allowAddToGroup = allowAddToGroup;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MessengerSettings that = (MessengerSettings) o;
        // equals and hashCode both use exactly these two flags, so they stay consistent.
        return allowMessaging == that.allowMessaging &&
                allowAddToGroup == that.allowAddToGroup;
    }

    @Override
    public int hashCode() {

        return Objects.hash(allowMessaging, allowAddToGroup);
    }
}

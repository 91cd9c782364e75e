/*
 * Decodes a notification list response: an unread count, notifications, follow requests and
 * initiator users. Every field except the count is marked Nullable and stays null when its key is
 * missing. The Parceler annotation makes it parcelable, and toString builds a text summary.
 */
package com.dorriren.preggie.data.remote.answer;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.dorriren.preggie.data.model.notification.BaseNotification;
import com.dorriren.preggie.data.model.notification.FollowRequests;
import com.dorriren.preggie.data.model.user.UserShort;

import java.util.List;

import org.parceler.Parcel;

@JsonIgnoreProperties(ignoreUnknown = true)
@Parcel
public class NotificationlistAnswer {

    /**
     * A primitive int read from unread_count; it is 0 when the key is absent.
     */
    @JsonProperty(value = "unread_count")
    public int unreadCount;

    @Nullable public List<BaseNotification> notifications;

    @JsonProperty(value = "follow_requests")
    @Nullable public FollowRequests followRequests;

    @Nullable public List<UserShort> initiators;

    @Override
    public String toString() {
        // Joins notifications, unreadCount and followRequests into one string and leaves
        // initiators out; null fields print as the word null.
        return "NotificationlistAnswer{" +
                ", notifications=" + notifications +
                ", unreadCount=" + unreadCount +
                ", followRequests=" + followRequests +
                '}';
    }
}

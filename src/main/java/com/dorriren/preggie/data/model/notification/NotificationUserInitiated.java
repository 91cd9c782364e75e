/*
 * Adds the user who caused the notification, as a raw id and an optional short user record. It is
 * the parent of the post-based and invite or subscribe notifications.
 */
package com.dorriren.preggie.data.model.notification;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.dorriren.preggie.data.model.user.UserShort;

import org.parceler.Parcel;

@JsonIgnoreProperties( ignoreUnknown = true )
@Parcel
public class NotificationUserInitiated extends BaseNotification {

    /**
     * Bound from the snake_case key "initiator_id".
     */
    @JsonProperty("initiator_id")
    @Nullable
    public String initiatorId;

    /**
     * May be null even when initiatorId is set, since the two are parsed separately.
     */
    @Nullable
    public UserShort initiatorUser;

}

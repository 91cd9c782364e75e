/*
 * Covers the system type ids 11, 17, 18 and 19, all mapped here by the subtype table; the
 * inherited type field keeps which one arrived. On top of post, comment and initiator data, it
 * adds an image-type key, display text and push title and text. The push fields have no
 * @JsonProperty, so they bind to JSON keys spelled like the field names.
 */
package com.dorriren.preggie.data.model.notification;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.parceler.Parcel;

@JsonIgnoreProperties( ignoreUnknown = true )
@Parcel
public class NotificationSystem extends NotificationPostCommentBase{

    /**
     * The imageType values this class names; any other string from the server is still stored as
     * is.
     */
    public static final String TYPE_IMAGE_COLLECTION = "collection";
    public static final String TYPE_IMAGE_NOTIFY = "notify";
    public static final String TYPE_IMAGE_COMMENT = "comment";
    public static final String TYPE_IMAGE_ADD = "add";
    public static final String TYPE_IMAGE_LIKE = "like";
    public static final String TYPE_IMAGE_CELEBRATE_1 = "celebrate_1";
    public static final String TYPE_IMAGE_CELEBRATE_2 = "celebrate_2";
    public static final String TYPE_IMAGE_CELEBRATE_3 = "celebrate_3";

    /**
     * Read from the JSON key "type_image"; one of the TYPE_IMAGE_ strings above, or null.
     */
    @JsonProperty("type_image")
    @Nullable
    public String imageType;

    /**
     * Read from the snake_case key "notification_text".
     */
    @JsonProperty("notification_text")
    @Nullable
    public String notificationText;

    @Nullable
    public String push_title;

    @Nullable
    public String push_text;

    @NonNull
    @Override
    public String toString() {
        // Covers base, post and initiator fields, but not comment, push_title or push_text.
        return "NotificationSystem{" +
                "post=" + post +
                ", id='" + id + '\'' +
                ", type=" + type +
                ", dateline=" + dateline +
                ", read=" + read +
                ", deeplink=" + deeplink +
                ", notificationText=" + notificationText +
                ", imageType=" + imageType +
                ", initiatorId=" + initiatorId +
                ", initiatorUser=" + initiatorUser +
                '}';
    }
}

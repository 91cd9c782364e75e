/*
 * Adds a nested post to an initiator-based notification. It is the parent of the post-type classes
 * and of NotificationPostCommentBase, which adds a comment.
 */
package com.dorriren.preggie.data.model.notification;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import org.parceler.Parcel;

@JsonIgnoreProperties( ignoreUnknown = true )
@Parcel
public class NotificationPostBase extends NotificationUserInitiated {

    @Nullable
    public NotificationDataPost post;

    @NonNull
    @Override
    public String toString() {
        // Shows post, id, type and read, leaving out dateline, deeplink and initiator fields.
        // Subclasses that do not override it print this same "NotificationPostBase" label.
        return "NotificationPostBase{" +
                "post=" + post +
                ", id='" + id + '\'' +
                ", type=" + type +
                ", read=" + read +
                '}';
    }
}

/*
 * Adds an optional comment to a post notification. The comment-related subtypes and
 * NotificationSystem all inherit both the post and the comment.
 */
package com.dorriren.preggie.data.model.notification;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import org.parceler.Parcel;

@JsonIgnoreProperties( ignoreUnknown = true )
@Parcel
public class NotificationPostCommentBase extends NotificationPostBase {

    /**
     * Null when the JSON has no comment object.
     */
    @Nullable
    public NotificationDataComment comment;

}

package com.dorriren.preggie.data.model.notification;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Older comment-mention notification; adds text on top of the post-notification fields.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NotificationCommentMentionOld extends NotificationPostBase {
    public String text;

}

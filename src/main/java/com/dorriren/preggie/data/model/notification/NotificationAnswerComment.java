/*
 * Type id 22; it adds no fields, taking post, comment and initiator data from its parents.
 */
package com.dorriren.preggie.data.model.notification;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import org.parceler.Parcel;

@JsonIgnoreProperties( ignoreUnknown = true )
@Parcel
public class NotificationAnswerComment extends NotificationPostCommentBase {
}

/*
 * Type id 2; it carries the liked post through NotificationPostBase.
 */
package com.dorriren.preggie.data.model.notification;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import org.parceler.Parcel;

@JsonIgnoreProperties( ignoreUnknown = true )
@Parcel
public class NotificationLikePost extends NotificationPostBase {
}

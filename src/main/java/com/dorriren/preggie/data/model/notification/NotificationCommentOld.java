/*
 * NotificationPostBase subtype adding no fields; Jackson ignores unknown JSON keys.
 */
package com.dorriren.preggie.data.model.notification;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NotificationCommentOld extends NotificationPostBase {
}

/*
 * Type id 10 notification that carries an Application plus its own text and image string, and no
 * initiator or post data.
 */
package com.dorriren.preggie.data.model.notification;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.dorriren.preggie.data.model.Application;

import org.parceler.Parcel;

@JsonIgnoreProperties( ignoreUnknown = true )
@Parcel
public class NotificationExtension extends BaseNotification {

    @Nullable
    public Application extension;

    @Nullable
    public String text;

    @Nullable
    public String image;

}

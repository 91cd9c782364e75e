/*
 * Holds the post part of a notification, with its id, text content and images, as nested in
 * NotificationPostBase.
 */
package com.dorriren.preggie.data.model.notification;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.dorriren.preggie.data.model.Image;

import java.io.Serializable;
import java.util.List;

import org.parceler.Parcel;

@JsonIgnoreProperties( ignoreUnknown = true )
@Parcel
public class NotificationDataPost implements Serializable {

    @Nullable
    public String id;

    @Nullable
    public List<Image> images;

    @Nullable
    public String content;

    @Override
    public String toString() {
        // Shows only content; id and images are left out of the text.
        return "NotificationDataPost{" +
                "content='" + content + '\'' +
                '}';
    }
}

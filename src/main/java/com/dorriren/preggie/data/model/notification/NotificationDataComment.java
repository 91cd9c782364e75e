/*
 * Holds the comment part of a notification: its id, text content and attached images. The two
 * getters give null-tolerant access to the image list.
 */
package com.dorriren.preggie.data.model.notification;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.dorriren.preggie.data.model.Image;

import java.io.Serializable;
import java.util.ArrayList;

import org.parceler.Parcel;

@SuppressWarnings("unused")
@JsonIgnoreProperties( ignoreUnknown = true )
@Parcel
public class NotificationDataComment implements Serializable {

    @Nullable
    public String id;

    @Nullable
    public ArrayList<Image> images;

    @Nullable
    public String content;

    /**
     * Returns the first image, or null when the list is null or empty, so callers must still
     * null-check.
     */
    public Image getImage() {
        if(images == null || images.isEmpty()) {
            return null;
        }

        return images.get(0);
    }

    /**
     * Returns the stored list itself when present. When it is null, a new empty list is returned,
     * and anything added to that list is not kept.
     */
    public ArrayList<Image> getImages() {
        return images == null ? new ArrayList<>() : images;
    }
}

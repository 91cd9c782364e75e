/*
 * Describes a picked image by its original path, an optional second path and a selection position.
 * Equality and hashing use only the original path, so two entries for the same source file match
 * even if their other paths differ.
 */
package com.dorriren.preggie.domain.models.image_picker;

import android.text.TextUtils;

import java.io.Serializable;

import org.parceler.Parcel;

@Parcel
public class InLineImage implements Serializable {

    public static final int UNSELECTED_POSITION = -1;

    public long date;
    public int selectedPosition;
    public String originImagePath, imagePath;

    public InLineImage() {
    }

    public InLineImage(String originImagePath, String imagePath, int selectedPosition) {

        this.imagePath = imagePath;

        // Only positive positions count as selected, so 0 and negative values both become
        // UNSELECTED_POSITION (-1).
        if (selectedPosition > 0) {
            this.selectedPosition = selectedPosition;
        } else {
            this.selectedPosition = UNSELECTED_POSITION;
        }

        this.originImagePath = originImagePath;

    }

    /**
     * This constructor leaves selectedPosition at its default of 0 and imagePath null.
     */
    public InLineImage(String originImagePath, long date) {

        this.originImagePath = originImagePath;
        this.date = date;

    }

    @Override
    public boolean equals(Object obj) {

        if (this == obj) {
            return true;
        }

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        InLineImage image = (InLineImage) obj;

        // Two images with the same originImagePath are equal whatever their imagePath, date or
        // selectedPosition.
        return originImagePath != null ? originImagePath.equals(image.originImagePath) : image.originImagePath == null;

    }

    @Override
    public int hashCode() {
        // Only originImagePath takes part, matching equals()
        return originImagePath != null ? originImagePath.hashCode() : 0;
    }

    public String getPath() {
        // Falls back to the original path when imagePath is null or empty.
        return !TextUtils.isEmpty(imagePath) ? imagePath : originImagePath;
    }
}

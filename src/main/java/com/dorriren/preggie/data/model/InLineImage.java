/*
 * Holds one image added inline: a local path, an origin path, a selection position and an optional
 * date. Equality and hashing depend only on originImagePath. getPath chooses the path to use,
 * preferring imagePath and falling back to originImagePath.
 */
package com.dorriren.preggie.data.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Date;

public class InLineImage implements Serializable {

    public static final int UNSELECTED_POSITION = -1;

    /** The local path of added image */
    public String imagePath;

    public int selectedPosition;

    public String originImagePath;

    public Date date;

    public InLineImage() {
    }

    /**
     * Any position of 0 or below is stored as UNSELECTED_POSITION. For example, 3 stays 3, while 0
     * or -5 becomes -1.
     */
    public InLineImage(String originImagePath, String imagePath, int selectedPosition) {
        this.imagePath = imagePath;
        if (selectedPosition > 0) {
            this.selectedPosition = selectedPosition;
        } else {
            this.selectedPosition = UNSELECTED_POSITION;
        }
        this.originImagePath = originImagePath;
    }

    /**
     * imagePath stays null and selectedPosition stays 0, its default, rather than
     * UNSELECTED_POSITION.
     */
    public InLineImage(String originImagePath, Date date) {
        this.originImagePath = originImagePath;
        this.date = date;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        InLineImage that = (InLineImage) o;

        // Two images with the same origin path, or both with a null one, are equal even if their
        // imagePath, position or date differ.
        return originImagePath != null ? originImagePath.equals(that.originImagePath) : that.originImagePath == null;

    }

    /**
     * Return local path of image
     */
    public String getPath() {
        // A null or empty imagePath falls back to originImagePath; for example, imagePath ""
        // returns the origin path.
        return !TextUtils.isEmpty(imagePath) ? imagePath : originImagePath;
    }

    @Override
    public int hashCode() {
        // equals compares only originImagePath, so the hash must depend on it alone
        return originImagePath != null ? originImagePath.hashCode() : 0;
    }
}

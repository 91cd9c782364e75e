/*
 * Stores an image's full and thumbnail URLs and its pixel size as a Realm object, and converts to
 * and from the Image model, with null mapping to null both ways.
 */
package com.dorriren.preggie.data.model.realm;

import com.dorriren.preggie.data.model.Image;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.r1;

public class RealmImage extends RealmObject implements r1 {

    public String fullUrl;
    public String thumbUrl;
    /**
     * Width and height are plain ints, and a round trip through from and toImage keeps them
     * unchanged.
     */
    public int width;
    public int height;

    public RealmImage() {
        // a managed Realm proxy sets up its own state on construction
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getFullUrl() {
        return realmGet$fullUrl();
    }

    public void setFullUrl(String fullUrl) {
        realmSet$fullUrl(fullUrl);
    }

    public String getThumbUrl() {
        return realmGet$thumbUrl();
    }

    public void setThumbUrl(String thumbUrl) {
        realmSet$thumbUrl(thumbUrl);
    }

    public int getWidth() {
        return realmGet$width();
    }

    public void setWidth(int width) {
        realmSet$width(width);
    }

    public int getHeight() {
        return realmGet$height();
    }

    public void setHeight(int height) {
        realmSet$height(height);
    }

    /**
     * Returns a new unmanaged copy; all four values are copied as given.
     */
    public static RealmImage from(Image image) {
        if (image == null)
            return null;

        RealmImage realmImage = new RealmImage();
        realmImage.realmSet$fullUrl(image.fullUrl);
        realmImage.realmSet$thumbUrl(image.thumbUrl);
        realmImage.realmSet$height(image.height);
        realmImage.realmSet$width(image.width);
        return realmImage;
    }

    public static Image toImage(RealmImage realmImage) {
        if (realmImage == null)
            return null;

        Image image = new Image();
        // The type is not stored, so every restored image gets the type "image", whatever type the
        // original had.
        image.type = "image";
        // Reads through the getters rather than the fields, so values from a managed proxy are
        // seen.
        image.fullUrl = realmImage.getFullUrl();
        image.thumbUrl = realmImage.getThumbUrl();
        image.height = realmImage.getHeight();
        image.width = realmImage.getWidth();
        return image;
    }

    @Override
    public String realmGet$fullUrl() {
        return fullUrl;
    }

    @Override
    public int realmGet$height() {
        return height;
    }

    @Override
    public String realmGet$thumbUrl() {
        return thumbUrl;
    }

    @Override
    public int realmGet$width() {
        return width;
    }

    public void realmSet$fullUrl(String fullUrl) {
        this.fullUrl = fullUrl;
    }

    public void realmSet$height(int height) {
        this.height = height;
    }

    public void realmSet$thumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void realmSet$width(int width) {
        this.width = width;
    }
}

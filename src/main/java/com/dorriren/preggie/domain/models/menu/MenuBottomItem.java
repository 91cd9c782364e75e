/*
 * Bottom-menu entry holding text, an optional icon and text color, an int type, and flags marking
 * ads or horizontal entries.
 */
package com.dorriren.preggie.domain.models.menu;

import java.io.Serializable;

import org.parceler.Parcel;

@Parcel
public class MenuBottomItem implements Serializable {

    public String text;
    /**
     * Boxed so an item built without an icon or color leaves them null rather than 0.
     */
    public Integer imageResId, textColor;
    public int type;
    /**
     * Both flags stay false unless one of the static factories sets them.
     */
    public boolean ads = false, horizontal = false;

    public MenuBottomItem() {
    }

    public MenuBottomItem(String text, int type) {
        this.text = text;
        this.type = type;
    }

    public MenuBottomItem(String text, int imageResId, int type) {
        this.text = text;
        this.imageResId = imageResId;
        this.type = type;
    }

    public MenuBottomItem(String text, int imageResId, int textColor, int type) {
        this.text = text;
        this.imageResId = imageResId;
        this.textColor = textColor;
        this.type = type;
    }

    /**
     * Builds a text-only item with the ads flag set.
     */
    public static MenuBottomItem adsItem(String text, int type) {

        MenuBottomItem item = new MenuBottomItem(text, type);
        item.ads = true;
        return item;

    }

    /**
     * Builds an item with text and icon, then sets the horizontal flag.
     */
    public static MenuBottomItem horizontalItem(String text, int imageResId, int textColor) {

        MenuBottomItem item = new MenuBottomItem(text, imageResId, textColor);
        item.horizontal = true;
        return item;

    }

    public boolean isAds() {
        return ads;
    }

    public boolean isHorizontal() {
        return horizontal;
    }

}

/*
 * Plain data for one bottom menu entry, with a label, an image resource id, a type code and an
 * optional text color. The entry is Serializable and is carried through parcels by
 * MenuBottomItem$$Parcelable.
 */
package com.dorriren.preggie.widget;

import java.io.Serializable;

public class MenuBottomItem implements Serializable {

    public MenuBottomItem() {
    }

    /**
     * Leaves textColor null, meaning no color is set.
     */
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

    public String text;

    public int imageResId;

    /**
     * Boxed so that null can mean no color; the parcel wrapper writes -1 in that case.
     */
    public Integer textColor;

    public int type;
}

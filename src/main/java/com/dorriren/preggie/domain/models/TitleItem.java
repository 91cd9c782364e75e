/*
 * Serializable list title with a type, text, a button flag and a button icon value.
 */
package com.dorriren.preggie.domain.models;

import java.io.Serializable;

public class TitleItem implements Serializable {
    public int type;
    public String title;
    public boolean needButton;
    public int buttonIcon;

    /**
     * This and the title-only constructor both set type and buttonIcon to 0 and needButton to
     * false; this one also leaves title null.
     */
    public TitleItem() {
        this.type = 0;
        this.needButton = false;
        this.buttonIcon = 0;
    }

    public TitleItem(int type, String title, boolean needButton, int buttonIcon) {
        this.type = type;
        this.title = title;
        this.needButton = needButton;
        this.buttonIcon = buttonIcon;
    }

    public TitleItem(String title) {
        this.type = 0;
        this.title = title;
        this.needButton = false;
        this.buttonIcon = 0;
    }
}

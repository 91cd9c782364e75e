/*
 * Serializable shared-content part of a chat message: caption, text, image and a deeplink string,
 * set once by the constructor and left public and mutable.
 */
package com.dorriren.preggie.data.model.room.relation;

import com.dorriren.preggie.data.model.Image;

import java.io.Serializable;

public class ChatShareCache implements Serializable {

    public String caption;
    public String text;
    public Image image;
    public String deeplink;

    public ChatShareCache(String caption, String text, Image image, String deeplink) {
        this.caption = caption;
        this.text = text;
        this.image = image;
        this.deeplink = deeplink;
    }
}

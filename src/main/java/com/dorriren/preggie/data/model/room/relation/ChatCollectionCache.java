/*
 * Serializable holder for a collection attached to a chat message: its id, title and image, each
 * stored exactly as passed to the constructor.
 */
package com.dorriren.preggie.data.model.room.relation;

import com.dorriren.preggie.data.model.Image;

import java.io.Serializable;

public class ChatCollectionCache implements Serializable {

    public String collectionId;
    public String title;
    public Image image;

    public ChatCollectionCache(String collectionId, String title, Image image) {
        this.collectionId = collectionId;
        this.title = title;
        this.image = image;
    }
}

/*
 * Attachment for a text message that points to a collection with an id, a title and an optional
 * image. It is Serializable and can be built from a cached ChatCollectionCache row.
 */
package com.dorriren.preggie.domain.models.chat.one;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorriren.preggie.data.model.Image;
import com.dorriren.preggie.data.model.room.relation.ChatCollectionCache;

import java.io.Serializable;

public class ChatMessageCollection implements Serializable {
    public String collectionId;
    public String title;
    @Nullable public Image image;

    public ChatMessageCollection() { }

    /**
     * Copies the three cached fields across; the image may stay null.
     */
    public ChatMessageCollection(@NonNull ChatCollectionCache cache) {
        collectionId = cache.collectionId;
        title = cache.title;
        image = cache.image;
    }
}

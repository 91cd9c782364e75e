/*
 * Serializable shared-content attachment for a text message, holding a caption, text, image and
 * deeplink, each of which may be null. It is built only from a cached ChatShareCache row.
 */
package com.dorriren.preggie.domain.models.chat.one;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorriren.preggie.data.model.Image;
import com.dorriren.preggie.data.model.room.relation.ChatShareCache;

import java.io.Serializable;

public class ChatMessageShare implements Serializable {
    @Nullable public String caption;
    @Nullable public String text;
    @Nullable public Image image;
    @Nullable public String deeplink;

    /**
     * Copies the four cached fields as they are, nulls included.
     */
    public ChatMessageShare(@NonNull ChatShareCache cache) {
        caption = cache.caption;
        text = cache.text;
        image = cache.image;
        deeplink = cache.deeplink;
    }
}

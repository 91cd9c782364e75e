/*
 * Attachment for a shared bookmarks collection: the user's own text plus the collection's id,
 * title and preview images, all mapped from snake_case JSON keys. The constructor presets the
 * type, so an instance built locally serializes with the matching subtype name.
 */
package com.dorriren.preggie.data.model.chat;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.dorriren.preggie.data.model.Image;

import java.io.Serializable;
import java.util.ArrayList;

import org.parceler.Parcel;

@JsonIgnoreProperties(ignoreUnknown = true)
@Parcel
public class ChatMessageAttachMetaBookmarksCollection extends ChatMessageAttachMetaBase implements Serializable {
    public ChatMessageAttachMetaBookmarksCollection() {
        type = TYPE_BOOKMARKS_COLLECTION;
    }

    @JsonProperty("user_text")
    public String userText;

    @JsonProperty("collection_id")
    public String collectionId;

    @JsonProperty("collection_title")
    public String title;

    @JsonProperty("collection_images")
    public ArrayList<Image> images;
}

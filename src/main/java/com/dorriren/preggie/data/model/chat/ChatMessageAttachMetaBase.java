/*
 * Polymorphic attachment entry that Jackson reads by its "type" property: the five names map to
 * subclasses, and an unknown or missing name falls back to this base class. visible = true keeps
 * the type string on the type field after deserialization. Each subclass constructor presets the
 * field, so instances built in code carry the same tag when they are written out.
 */
package com.dorriren.preggie.data.model.chat;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.io.Serializable;

import org.parceler.Parcel;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonTypeInfo(
        use=JsonTypeInfo.Id.NAME,
        include= JsonTypeInfo.As.PROPERTY,
        property="type",
        defaultImpl= ChatMessageAttachMetaBase.class,
        visible = true )
@JsonSubTypes({
        @JsonSubTypes.Type(value = ChatMessageAttachMetaReply.class, name = "reply"),
        @JsonSubTypes.Type(value = ChatMessageAttachMetaShare.class, name = "share_deeplink"),
        @JsonSubTypes.Type(value = ChatMessageAttachMetaSticker.class, name = "sticker"),
        @JsonSubTypes.Type(value = ChatMessageAttachMetaSystem.class, name = "system"),
        @JsonSubTypes.Type(value = ChatMessageAttachMetaBookmarksCollection.class, name = "bookmarks_collection")
})
@Parcel
public class ChatMessageAttachMetaBase implements Serializable{

    // These constants mirror the subtype names in the annotation above, so a change to one must be
    // made in both places.
    public static final String TYPE_REPLY = "reply";
    public static final String TYPE_SHARE = "share_deeplink";
    public static final String TYPE_SYSTEM = "system";
    public static final String TYPE_STICKER = "sticker";
    public static final String TYPE_BOOKMARKS_COLLECTION = "bookmarks_collection";

    public String type;
}

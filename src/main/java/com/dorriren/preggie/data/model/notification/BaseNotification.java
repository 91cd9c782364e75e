/*
 * Models the notification feed item that every notification subtype extends, with an id, numeric
 * type, read flag, dateline and deeplink. Jackson reads the JSON "type" property and picks the
 * concrete subclass from the subtype table. Ids it does not list fall back to this base class.
 * Parceler's @Parcel and Java Serializable let the same objects be passed between Android
 * components after parsing.
 */
package com.dorriren.preggie.data.model.notification;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.io.Serializable;

import org.parceler.Parcel;

/**
 * Unknown JSON fields are ignored rather than failing the parse, so the server can add keys
 * without breaking older clients.
 */
@SuppressWarnings("CanBeFinal")
@JsonIgnoreProperties( ignoreUnknown = true )
@JsonTypeInfo(
        use = JsonTypeInfo.Id.NAME,
        include = JsonTypeInfo.As.PROPERTY,
        property = "type",
        visible = true,
        defaultImpl = BaseNotification.class)
@JsonSubTypes({
        // Several type ids can share a class: 11, 17, 18 and 19 all map to NotificationSystem,
        // which keeps the raw id in type to tell them apart.
        @JsonSubTypes.Type(value = NotificationSubscribe.class, name = "1"),
        @JsonSubTypes.Type(value = NotificationLikePost.class, name = "2"),
        @JsonSubTypes.Type(value = NotificationComment.class, name = "3"),
        @JsonSubTypes.Type(value = NotificationPostMention.class, name = "4"),
        @JsonSubTypes.Type(value = NotificationCommentMention.class, name = "5"),
        @JsonSubTypes.Type(value = NotificationAnswerComment.class, name = "22"),
        @JsonSubTypes.Type(value = NotificationNewPostSubscribe.class, name = "23"),
        @JsonSubTypes.Type(value = NotificationNewCommentSubscribe.class, name = "24"),
        @JsonSubTypes.Type(value = NotificationThankPost.class, name = "20"),
        @JsonSubTypes.Type(value = NotificationThankComment.class, name = "21"),
        @JsonSubTypes.Type(value = NotificationLikeComment.class, name = "13"),
        @JsonSubTypes.Type(value = NotificationInvite.class, name = "8"),
        @JsonSubTypes.Type(value = NotificationExtension.class, name = "10"),
        @JsonSubTypes.Type(value = NotificationSystem.class, name = "11"),
        @JsonSubTypes.Type(value = NotificationSystem.class, name = "17"),
        @JsonSubTypes.Type(value = NotificationSystem.class, name = "18"),
        @JsonSubTypes.Type(value = NotificationSystem.class, name = "19")
})
@Parcel
public class BaseNotification implements Serializable {

    // These ints match the string names in the subtype table, so code can switch on type after
    // parsing; adding a subtype means updating both places.
    public static final int TYPE_SUBSCRIBE = 1;
    public static final int TYPE_LIKE_POST = 2;
    public static final int TYPE_COMMENT = 3;
    public static final int TYPE_MENTION_POST = 4;
    public static final int TYPE_MENTION_COMMENT = 5;
    public static final int TYPE_INVITE = 8;
    public static final int TYPE_LIKE_COMMENT = 13;
    public static final int TYPE_EXTENSION = 10;
    public static final int TYPE_SYSTEM = 11;
    public static final int TYPE_THANKS_POST = 20;
    public static final int TYPE_THANKS_COMMENT = 21;
    public static final int TYPE_MENTION_ANSWER_COMMENT = 22;
    public static final int TYPE_NEW_POST_SUBSCRIBE = 23;
    public static final int TYPE_NEW_COMMENT_SUBSCRIBE = 24;

    // These three ids have no own subclass and are parsed as NotificationSystem.
    public static final int TYPE_ADVERTISEMENT_LIMIT = 17;
    public static final int TYPE_OVER_EXCEEDING = 18;
    public static final int TYPE_NOT_ENOUGH_MONEY_FOR_ADVERTISEMENT = 19;

    @Nullable
    public String id;

    public int type;

    public boolean read;

    public long dateline;

    @Nullable
    public String deeplink;

    @NonNull
    @Override
    public String toString() {
        // Prints only read, id and deeplink; type and dateline are left out.
        return "BaseNotification{" +
                "read=" + read +
                ", id='" + id + '\'' +
                ", deeplink='" + deeplink + '\'' +
                '}';
    }
}

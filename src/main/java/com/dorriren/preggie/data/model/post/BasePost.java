/*
 * Models one post as exchanged in JSON through Jackson, and is also Serializable and marked for
 * Parceler so it can be handed between components. The "type" property picks the concrete subclass
 * at parse time and is also kept in the type field, which getPostType later maps to a domain
 * PostType. Setting the id through Jackson also issues a fresh trackingId, which, with isTracked,
 * backs the TrackableObject methods. The counters object is created lazily by the getters that
 * return it, while the count getters read zero instead of creating it.
 */
package com.dorriren.preggie.data.model.post;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeId;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.dorriren.preggie.data.model.Group;
import com.dorriren.preggie.data.model.Image;
import com.dorriren.preggie.data.model.LastComment;
import com.dorriren.preggie.data.model.ShareData;
import com.dorriren.preggie.data.model.TextMarkupUrl;
import com.dorriren.preggie.data.model.TrackableObject;
import com.dorriren.preggie.data.model.post.comments.PostComment;
import com.dorriren.preggie.data.model.user.UserShort;
import com.dorriren.preggie.domain.models.feed.PostType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.parceler.Parcel;

/**
 * Unknown JSON keys are skipped instead of failing the parse.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonTypeInfo(include = JsonTypeInfo.As.PROPERTY, use = JsonTypeInfo.Id.NAME, visible = true, property = "type", defaultImpl = FeedPost.class)
@JsonSubTypes({
        // Each name here must equal a constant below, so for example "promo" builds a PromoPost
        // and "regular" a FeedPost.
        @JsonSubTypes.Type(value = FeedPost.class, name = BasePost.TYPE_REGULAR),
        @JsonSubTypes.Type(value = AdminPost.class, name = BasePost.TYPE_ADMIN),
        @JsonSubTypes.Type(value = PromoPost.class, name = BasePost.TYPE_PROMO),
        @JsonSubTypes.Type(value = MediaPost.class, name = BasePost.TYPE_MEDIA)
})
@Parcel
public class BasePost implements Serializable, TrackableObject {
    public static final String TYPE_REGULAR = "regular";
    public static final String TYPE_ADMIN = "admin";
    public static final String TYPE_PROMO = "promo";
    public static final String TYPE_MEDIA = "media";

    public static final int POST_HUGE_TEXT_LENGTH = 100;

    // Returns the first image, or null when images is null or empty.
    @Nullable
    public Image getDefaultImage() {
        if (images != null && !images.isEmpty()) {
            return images.get(0);
        }
        return null;
    }

    // PromoPost overrides this with HIGH.
    @Override
    public Priority getPriority() {
        return Priority.NORMAL;
    }

    @Override
    public boolean isTracked() {
        return isTracked;
    }

    @Override
    public void setTracked(boolean tracked) {
        isTracked = tracked;
    }

    // Differs from getObjectId: this is the UUID made in setId, so it is null until setId runs and
    // changes on every call to it.
    @Override
    public String getTrackingId() {
        return trackingId;
    }

    @Override
    public String getObjectId() {
        return id;
    }

    // Int codes carried by the access_level JSON property.
    public enum AccessLevel {
        PUBLIC(0),
        FOLLOWERS(1),
        PRIVATE(2);

        private final int _value;

        AccessLevel(int value) {
            this._value = value;
        }

        static int toInt(AccessLevel value) {
            return value._value;
        }

        /**
         * values() is indexed by position, so this is correct only while each constant's _value
         * equals its declaration order; for example 2 gives PRIVATE.
         */
        public static AccessLevel from(int value) {
            // An int outside 0..2 has no matching level, so it falls back to PUBLIC.
            AccessLevel[] levels = AccessLevel.values();
            AccessLevel accessLevelBlock = value >= 0 && value < levels.length ? levels[value] : null;
            return accessLevelBlock != null ? accessLevelBlock : AccessLevel.PUBLIC;
        }

        public int getValue() {
            return _value;
        }
    }

    public String id;
    public String content;
    // Fields marked @JsonIgnore are local state that Jackson neither reads nor writes, so after
    // parsing they keep the initial values given here.
    @JsonIgnore
    public boolean isSelected;
    public UserShort owner;
    @JsonProperty("user_id")
    public String ownerId;
    public PostCounters counters;
    public long dateline;
    public String locality;
    public ArrayList<Image> images;
    // @JsonTypeId marks this field as holding the type name, so serializing writes it back out as
    // the type property.
    @JsonTypeId
    public String type;
    @JsonProperty("did_like")
    public boolean isLiked;
    @JsonProperty("did_bookmark")
    public boolean isBookmarked;
    @JsonProperty("did_thank")
    public boolean isThanked;
    @JsonProperty("is_pinned")
    public boolean isPinned;
    @JsonProperty("is_notify_new_comments")
    public boolean isSubsribed;
    // Replaced through setAccessLevel when access_level is parsed, and stays PUBLIC when the key
    // is absent.
    public AccessLevel accessLevel = AccessLevel.PUBLIC;
    @JsonIgnore
    public boolean needThanks;
    @JsonIgnore
    public ArrayList<UserShort> lastLikes;
    @JsonProperty("group_id")
    public String groupId;
    public Group group;
    public BookmarkCollection collection;
    @JsonProperty("bookmark_collection_id")
    public String collectionId;
    @JsonProperty("share_data")
    public ShareData shareData;
    @JsonProperty("highlighted")
    public String highlightedContent;
    @JsonProperty("content_deeplinks")
    public ArrayList<TextMarkupUrl> markupUrls;
    @JsonProperty("app_version")
    public String requiredAppVersion;
    @JsonProperty("comments")
    public ArrayList<PostComment> highlightedComments;
    @JsonProperty("last_comments")
    public List<LastComment> lastComments;
    @JsonIgnore
    public ArrayList<LastComment> highlightedLastComments;
    @JsonProperty("ad_client")
    public String adClient;
    public String contentFormattedNewLine;
    @JsonIgnore
    public boolean readMoreOpened;
    @JsonIgnore
    public int imagesScrollPosition = 0;
    // Starts true, unlike the other local flags, and copy carries it over.
    @JsonIgnore
    public boolean needShowChannelInHeader = true;
    @JsonIgnore
    public boolean needHeaderPromotionHelper;
    @JsonProperty("deny_comments")
    public boolean denyComments;
    @JsonProperty("hidden_comments")
    public boolean hiddenComments;
    @JsonIgnore
    public boolean isTracked = false;
    @JsonIgnore
    public String trackingId;

    // Builds a FeedPost with a random id, fixed content text and a dateline in whole epoch seconds
    // (milliseconds divided by 1000). The id is assigned directly, bypassing setId, so trackingId
    // stays null.
    public static FeedPost getDefault() {
        FeedPost post = new FeedPost();
        post.id = UUID.randomUUID().toString();
        post.content = "content";
        post.dateline = System.currentTimeMillis() / 1000;
        return post;
    }

    // A null accessLevel is reset to PUBLIC before its code is returned, so serialization writes
    // only 0, 1 or 2.
    @JsonProperty("access_level")
    public int getAccessLevel() {
        if (accessLevel == null) {
            accessLevel = AccessLevel.PUBLIC;
        }
        return AccessLevel.toInt(accessLevel);
    }

    // Any int maps to some level, following the fallback in AccessLevel.from.
    @JsonProperty("access_level")
    public void setAccessLevel(int accessLevel) {
        this.accessLevel = AccessLevel.from(accessLevel);
    }

    // Jackson calls this for the id key, so every parse gives the post a new random trackingId
    // even when the id is unchanged.
    @JsonSetter("id")
    public void setId(String id) {
        this.id = id;
        this.trackingId = UUID.randomUUID().toString();
    }
    
    // Creates and stores an empty PostCounters when none exists, so callers get a non-null object
    // whose changes stay on this post; getCounters does the same.
    public PostCounters getPostCounters() {
        if (counters == null) {
            counters = new PostCounters();
        }
        return counters;
    }

    public PostType getPostType() {
        // A null type yields the default post type, because switching on a String dereferences
        // it.
        if (type == null) {
            return PostType.DEFAULT;
        }
        // "regular" and any unlisted type both give DEFAULT.
        switch (type) {
            case BasePost.TYPE_ADMIN:
                return PostType.ADMIN;
            case BasePost.TYPE_PROMO:
                return PostType.PROMO;
            case BasePost.TYPE_MEDIA:
                return PostType.MEDIA;
            default:
                return PostType.DEFAULT;
        }
    }

    // Shallow copy: owner, counters, images and the lists are shared references, so changing them
    // through the copy changes this post too. The result is always a plain BasePost whatever this
    // post's subclass, and fields not assigned here, such as trackingId, isTracked,
    // highlightedComments and subclass fields, keep their defaults.
    public BasePost copy() {
        BasePost post = new BasePost();

        post.id = this.id;
        post.content = this.content;
        post.owner = this.owner;
        post.ownerId = this.ownerId;
        post.counters = this.counters;
        post.dateline = this.dateline;
        post.images = this.images;
        post.type = this.type;
        post.isLiked = this.isLiked;
        post.isBookmarked = this.isBookmarked;
        post.isThanked = this.isThanked;
        post.isPinned = this.isPinned;
        post.isSubsribed = this.isSubsribed;
        post.accessLevel = this.accessLevel;
        post.collection = this.collection;
        post.collectionId = this.collectionId;
        post.contentFormattedNewLine = this.contentFormattedNewLine;
        post.denyComments = this.denyComments;
        post.group = this.group;
        post.needShowChannelInHeader = this.needShowChannelInHeader;
        post.groupId = this.groupId;
        post.hiddenComments = this.hiddenComments;
        post.lastComments = this.lastComments;
        post.lastLikes = this.lastLikes;
        post.locality = this.locality;
        post.markupUrls = this.markupUrls;
        post.requiredAppVersion = this.requiredAppVersion;
        post.shareData = this.shareData;

        return post;
    }

    // These count getters return 0 when counters is null and, unlike getCounters, do not create
    // it.
    public int getLikesCount() {
        return counters == null ? 0 : counters.likes;
    }

    public int getCommentsCount() {
        return counters == null ? 0 : counters.comments;
    }

    public PostCounters getCounters() {
        if (counters == null) {
            counters = new PostCounters();
        }
        return counters;
    }

    // Accepts null, after which the count getters return 0 and the next getCounters call creates a
    // new object.
    public void setCounters(PostCounters counters) {
        this.counters = counters;
    }

    public int getThanksCount() {
        return counters == null ? 0 : counters.thanks;
    }
}

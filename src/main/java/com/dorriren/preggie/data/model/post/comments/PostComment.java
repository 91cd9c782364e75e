/*
 * Holds one comment on a post as read from JSON by Jackson, with server keys mapped to fields by
 * the property annotations and unknown keys skipped. Replies nest recursively in subComments, and
 * a comment counts as a reply when parentCommentId is set. Display flags such as dividers and read
 * state sit alongside the server data.
 */
package com.dorriren.preggie.data.model.post.comments;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.dorriren.preggie.data.model.Image;
import com.dorriren.preggie.data.model.TextMarkupUrl;
import com.dorriren.preggie.data.model.user.UserShort;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.UUID;

import org.parceler.Parcel;

@Parcel
@JsonIgnoreProperties(ignoreUnknown = true)
public class PostComment implements Serializable {

    public static final String SYSTEM_TAG_THANKS = "thanks";

    public boolean isPostOwnersComment;
    public boolean isRevealed;
    public boolean isNotRead;
    public boolean isComplained;
    public boolean dividerTopEnabled;
    public boolean dividerBottomEnabled;
    public boolean isTopComment;
    public boolean parentCommentOwnerBlacklistedMe;

    public String id;
    @JsonProperty("user_id")
    public String ownerId;
    @JsonProperty("post_id")
    public String postId;
    @JsonProperty("parent_comment")
    public String parentCommentId;
    public String olderSubCommentId;
    public String newerSubCommentId;
    /**
     * Boxed so that a response without this key leaves it null rather than false;
     * hasNewerSubComments works the same way.
     */
    @JsonProperty("has_older_comments")
    public Boolean hasOlderSubComments;
    @JsonProperty("has_newer_comments")
    public Boolean hasNewerSubComments;
    @JsonProperty("content")
    public String text;
    @JsonProperty("highlighted")
    public String highlightedText;
    public long dateline;
    @JsonProperty("did_like")
    public boolean isLiked;
    @JsonProperty("likes_count")
    public int likesCount;
    @JsonProperty("did_thank")
    public boolean isThanked;
    @JsonProperty("thanks_count")
    public int thanksCount;
    @JsonProperty("content_deeplinks")
    public ArrayList<TextMarkupUrl> textMarkupUrls;
    @JsonProperty("last_comments")
    public ArrayList<PostComment> subComments;
    public ArrayList<Image> images;
    public UserShort owner;
    @JsonProperty("system_tags")
    public ArrayList<String> systemTags;

    /**
     * Gives a random UUID id and a default owner, then copies the owner's id into ownerId so the
     * two fields agree.
     */
    public static PostComment getDefault() {
        PostComment postComment = new PostComment();
        postComment.id = UUID.randomUUID().toString();
        postComment.owner = UserShort.getDefault();
        postComment.ownerId = postComment.owner.id;
        return postComment;
    }

    public Image getImage() {
        if (images != null && images.size() != 0) return images.get(0);
        else return null;
    }

    @NonNull
    public ArrayList<Image> getImages() {
        // The empty list returned for a null field is a fresh one that is not stored back, so
        // adding to it leaves the comment unchanged.
        if (images == null) return new ArrayList<>();
        else return images;
    }

    public boolean isSubComment() {
        // TextUtils.isEmpty treats both null and an empty string as having no parent, so either
        // value makes this a top-level comment.
        return !TextUtils.isEmpty(parentCommentId);
    }
}

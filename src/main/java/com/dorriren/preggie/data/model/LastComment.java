/*
 * A compact summary of a comment, filled either from JSON under its own key names or from a
 * PostComment through one of two factory methods. The plain factory copies the comment text and
 * link markup. The highlighted factory copies the highlighted text instead and leaves content and
 * textMarkupUrls null.
 */
package com.dorriren.preggie.data.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.dorriren.preggie.data.model.post.comments.PostComment;

import java.io.Serializable;
import java.util.ArrayList;

import org.parceler.Parcel;

@Parcel
@JsonIgnoreProperties(ignoreUnknown = true)
public class LastComment implements Serializable {

    public String id;
    public String content;
    public String highlightedText;
    @JsonProperty("has_image")
    public boolean hasImage;
    @JsonProperty("user_login")
    public String ownerLogin;
    @JsonProperty("user_id")
    public String ownerId;
    @JsonProperty("content_deeplinks")
    public ArrayList<TextMarkupUrl> textMarkupUrls;

    /**
     * postComment and its owner must be non-null, or reading owner.login throws
     * NullPointerException.
     */
    public static LastComment fromPostComment(PostComment postComment) {

        LastComment lastComment = new LastComment();
        lastComment.id = postComment.id;
        lastComment.content = postComment.text;
        lastComment.ownerLogin = postComment.owner.login;
        lastComment.ownerId = postComment.ownerId;
        // True only for a non-null, non-empty image list; null or empty gives false.
        lastComment.hasImage = postComment.images != null && postComment.images.size() > 0;
        // Shares the same list instance, so changes made through either object show in both.
        lastComment.textMarkupUrls = postComment.textMarkupUrls;
        return lastComment;
    }

    public static LastComment fromHighlightedPostComment(PostComment postComment) {

        LastComment lastComment = new LastComment();
        lastComment.id = postComment.id;
        lastComment.highlightedText = postComment.highlightedText;
        lastComment.ownerLogin = postComment.owner.login;
        lastComment.ownerId = postComment.ownerId;
        lastComment.hasImage = postComment.images != null && postComment.images.size() > 0;
        return lastComment;
    }
}

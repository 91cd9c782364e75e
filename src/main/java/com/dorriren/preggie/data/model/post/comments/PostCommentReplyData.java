/*
 * Pairs a comment with a set of mentioned-user strings; the set starts empty rather than null, and
 * repeated entries collapse into one.
 */
package com.dorriren.preggie.data.model.post.comments;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.HashSet;

import org.parceler.Parcel;

@Parcel
@JsonIgnoreProperties(ignoreUnknown = true)
public class PostCommentReplyData implements Serializable {

    public PostComment postComment;
    public HashSet<String> mentionedUsers = new HashSet<>();

    public PostCommentReplyData() {
    }

    public PostCommentReplyData(PostComment postComment) {
        this.postComment = postComment;
    }
}

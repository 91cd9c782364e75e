/*
 * Decodes one post with its comments and top comments, the users they reference and the latest
 * likers. Two flags say whether more comments exist before or after the loaded ones, and the
 * Parceler annotation makes the object parcelable.
 */
package com.dorriren.preggie.data.remote.answer;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.dorriren.preggie.data.model.post.BasePost;
import com.dorriren.preggie.data.model.post.comments.PostComment;
import com.dorriren.preggie.data.model.user.UserShort;

import java.util.ArrayList;

import org.parceler.Parcel;

@JsonIgnoreProperties(ignoreUnknown = true)
@Parcel
public class AnswerOnePost {

    public ArrayList<PostComment> comments;
    public BasePost post;
    public ArrayList<UserShort> users;

    @JsonProperty(value = "last_likes")
    public ArrayList<UserShort> lastLikes;

    /**
     * A primitive boolean, so a missing key reads as false, unlike the boxed Boolean in
     * AnswerPostComments.
     */
    @JsonProperty(value = "has_older_comments")
    public boolean hasOlderComments;

    @JsonProperty(value = "has_newer_comments")
    public boolean hasNewerComments;

    @JsonProperty(value = "top_comments")
    public ArrayList<PostComment> topComments;
}

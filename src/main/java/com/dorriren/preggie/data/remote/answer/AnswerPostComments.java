/*
 * Decodes a batch of comments with their users and flags for older and newer comments; the
 * Parceler annotation makes it parcelable.
 */
package com.dorriren.preggie.data.remote.answer;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.dorriren.preggie.data.model.post.comments.PostComment;
import com.dorriren.preggie.data.model.user.UserShort;

import java.util.ArrayList;

import org.parceler.Parcel;

@JsonIgnoreProperties(ignoreUnknown = true)
@Parcel
public class AnswerPostComments {

    public ArrayList<PostComment> comments;
    public ArrayList<UserShort> users;

    /**
     * A boxed Boolean stays null when the key is missing, so check it before unboxing to avoid a
     * NullPointerException.
     */
    @JsonProperty(value = "has_older_comments")
    public Boolean hasOlderComments;

    @JsonProperty(value = "has_newer_comments")
    public Boolean hasNewerComments;
}

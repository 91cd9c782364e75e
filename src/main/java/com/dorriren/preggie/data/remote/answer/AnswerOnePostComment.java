/*
 * Decodes a single comment together with a comment list, the users they reference and the tags
 * used; unknown keys are ignored.
 */
package com.dorriren.preggie.data.remote.answer;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.dorriren.preggie.data.model.post.comments.PostComment;
import com.dorriren.preggie.data.model.user.UserShort;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AnswerOnePostComment {

    public PostComment comment;
    public List<PostComment> comments;
    public List<UserShort> users;

    /**
     * Filled from the used_tags key and left null when it is absent.
     */
    @JsonProperty(value = "used_tags")
    public List<String> usedTags;
}

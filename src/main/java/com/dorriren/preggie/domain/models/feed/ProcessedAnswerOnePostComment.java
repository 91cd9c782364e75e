/*
 * Bundles the result of sending a comment answer in public mutable fields. These are the new
 * comment, the comments around it with their users and tags, and the ids of the first and last
 * comment.
 */
package com.dorriren.preggie.domain.models.feed;

import com.dorriren.preggie.data.model.post.comments.PostComment;
import com.dorriren.preggie.data.model.user.UserShort;

import java.util.List;

/**
 * A comment answer after processing: the sent comment, the comments around it with their owners
 * set, and the first and last comment ids that anchor the list.
 */
public class ProcessedAnswerOnePostComment {

    public PostComment comment;
    public List<PostComment> comments;
    public List<UserShort> users;
    public List<String> usedTags;
    public String firstCommentId;
    public String lastCommentId;

    /**
     * Keeps the given references as they are, so the lists stay the caller's own instances and
     * later changes to them show here.
     */
    public ProcessedAnswerOnePostComment(PostComment comment, List<PostComment> comments, List<UserShort> users,
                                         List<String> usedTags, String firstCommentId, String lastCommentId) {
        this.comment = comment;
        this.comments = comments;
        this.users = users;
        this.usedTags = usedTags;
        this.firstCommentId = firstCommentId;
        this.lastCommentId = lastCommentId;
    }
}

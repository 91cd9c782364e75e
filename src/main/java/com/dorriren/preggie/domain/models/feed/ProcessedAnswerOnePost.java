/*
 * Holds one post with its comments, top comments and users, flags for newer and older comments,
 * and the newest and oldest comment ids. All of these start null or false.
 */
package com.dorriren.preggie.domain.models.feed;

import com.dorriren.preggie.data.model.post.BasePost;
import com.dorriren.preggie.data.model.post.comments.PostComment;
import com.dorriren.preggie.data.model.user.UserShort;

import java.util.List;

public class ProcessedAnswerOnePost {

    public BasePost post;
    public List<PostComment> comments;
    public List<PostComment> topComments;
    public List<UserShort> users;
    public boolean hasNewerComments;
    public boolean hasOlderComments;
    public String newestCommentId;
    public String oldestCommentId;
}

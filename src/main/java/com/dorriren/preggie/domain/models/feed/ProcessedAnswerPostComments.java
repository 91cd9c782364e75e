/*
 * Holds one page of post comments, the users they refer to, whether older or newer pages exist,
 * and the ids of the oldest and newest comments on this page.
 */
package com.dorriren.preggie.domain.models.feed;

import com.dorriren.preggie.data.model.post.comments.PostComment;
import com.dorriren.preggie.data.model.user.UserShort;

import java.util.List;

public class ProcessedAnswerPostComments {

    public List<PostComment> comments;
    public List<UserShort> users;
    public Boolean hasOlderComments;
    public Boolean hasNewerComments;
    public String oldestCommentIdInPage;
    public String newestCommentIdInPage;
}

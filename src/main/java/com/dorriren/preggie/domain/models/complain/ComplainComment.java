/*
 * Wraps a post comment as a complaint target whose id is the comment's id and whose user is the
 * comment's owner.
 */
package com.dorriren.preggie.domain.models.complain;

import androidx.annotation.NonNull;

import com.dorriren.preggie.data.model.post.comments.PostComment;
import com.dorriren.preggie.data.model.user.UserShort;

public class ComplainComment extends ComplainTarget {

    @NonNull
    public final PostComment postComment;

    public ComplainComment() {
        // The no-arg path gets a random UUID id from ComplainTarget, not the id of the default
        // comment set below.
        super();
        postComment = PostComment.getDefault();

    }

    public ComplainComment(@NonNull PostComment postComment) {
        super(postComment.id);
        this.postComment = postComment;
    }

    @Override
    public UserShort getUser() {
        return postComment.owner;
    }

}

/*
 * Wraps a BasePost as a complaint target, taking its id from post.id and reporting post.owner as
 * the user.
 */
package com.dorriren.preggie.domain.models.complain;

import androidx.annotation.NonNull;

import com.dorriren.preggie.data.model.post.BasePost;
import com.dorriren.preggie.data.model.user.UserShort;

public class ComplainPost extends ComplainTarget {

    @NonNull
    public final BasePost post;

    public ComplainPost() {
        // Without a post, the id is a random UUID from ComplainTarget, paired with
        // BasePost.getDefault().
        super();
        post = BasePost.getDefault();
    }

    public ComplainPost(@NonNull BasePost post) {
        super(post.id);
        this.post = post;
    }

    @Override
    public UserShort getUser() {
        return post.owner;
    }
}

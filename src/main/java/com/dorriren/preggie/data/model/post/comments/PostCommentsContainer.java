/*
 * Bundles a post with a list of users; it has no parsing annotations or behaviour of its own.
 */
package com.dorriren.preggie.data.model.post.comments;

import com.dorriren.preggie.data.model.post.BasePost;
import com.dorriren.preggie.data.model.user.UserShort;

import java.util.ArrayList;

public class PostCommentsContainer {
    public ArrayList<UserShort> users;
    public BasePost post;
}

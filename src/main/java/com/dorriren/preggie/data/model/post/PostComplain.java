/*
 * Pairs a user with a post, which may be any BasePost subclass.
 */
package com.dorriren.preggie.data.model.post;

import com.dorriren.preggie.data.model.user.UserShort;

import java.io.Serializable;

public class PostComplain implements Serializable {
    public UserShort user;
    public BasePost post;
}

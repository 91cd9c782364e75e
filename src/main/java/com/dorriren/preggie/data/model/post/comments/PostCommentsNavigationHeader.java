/*
 * A header item holding a loading flag; both constructors assign a fresh random UUID id, the
 * boolean one by chaining to the no-argument one.
 */
package com.dorriren.preggie.data.model.post.comments;

import java.io.Serializable;
import java.util.UUID;

import org.parceler.Parcel;

@Parcel
public class PostCommentsNavigationHeader implements Serializable {
    public boolean isLoading;
    public String id;

    public PostCommentsNavigationHeader() {
        id = UUID.randomUUID().toString();
    }

    public PostCommentsNavigationHeader(boolean isPositive) {
        this();
        isLoading = isPositive;
    }
}

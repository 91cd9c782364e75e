/*
 * A section header recording whether it is hidden and whether it heads the top-comments section;
 * the no-argument constructor defaults to hidden and not the top-comments header.
 */
package com.dorriren.preggie.data.model.post.comments;

import java.io.Serializable;

import org.parceler.Parcel;

@Parcel
public class PostCommentsSectionHeader implements Serializable {
    public boolean isHidden;
    public boolean isTopCommentsHeader;

    public PostCommentsSectionHeader() {
        isHidden = true;
        isTopCommentsHeader = false;
    }

    public PostCommentsSectionHeader(boolean isHidden, boolean isTopCommentsHeader) {
        this.isHidden = isHidden;
        this.isTopCommentsHeader = isTopCommentsHeader;
    }
}

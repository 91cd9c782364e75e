/*
 * Declares an empty type with no fields or methods.
 */
package com.dorriren.preggie.data.model.post.comments;

public class CommentPayloadReplyState {
}

/*
 * Pairs a post id with draft comment text, which may be null.
 */
package com.dorriren.preggie.data.model.room.entity

data class PostCommentDraftEntity(
    val postId: String,
    val text: String?
)

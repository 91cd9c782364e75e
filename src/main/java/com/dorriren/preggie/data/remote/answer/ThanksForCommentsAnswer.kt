/*
 * Jackson wrapper for the getCommentThanks reply: the JSON items array is read as PostComment
 * objects, and fields not declared here are ignored.
 */
package com.dorriren.preggie.data.remote.answer

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.dorriren.preggie.data.model.post.comments.PostComment
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
data class ThanksForCommentsAnswer (
    @JsonProperty("items")
    val items: List<PostComment>?
) : Serializable

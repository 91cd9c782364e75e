/*
 * Jackson wrapper for the getPostThanks reply: the JSON posts array lands in items as BasePost
 * values and users in users, each null when missing.
 */
package com.dorriren.preggie.data.remote.answer

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.dorriren.preggie.data.model.post.BasePost
import com.dorriren.preggie.data.model.user.UserShort
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
data class ThanksForPostsAnswer (
    @JsonProperty("posts")
    val items: List<BasePost>?,
    @JsonProperty("users")
    val users: List<UserShort>?
) : Serializable

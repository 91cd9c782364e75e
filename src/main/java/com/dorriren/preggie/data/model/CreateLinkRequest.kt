/*
 * Request body for creating a link for inviterId. Since ttl defaults to 0 and meta to null,
 * callers may pass only the inviter.
 */
package com.dorriren.preggie.data.model

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

data class CreateLinkRequest(
        @field:JsonProperty("inviterId")
        val inviterId: String,
        @field:JsonProperty("ttl")
        val ttl: Long = 0,
        @field:JsonProperty("meta")
        val meta: Any? = null
) : Serializable

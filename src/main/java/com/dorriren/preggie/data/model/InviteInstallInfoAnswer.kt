/*
 * Describes who invited the user. The snake_case keys inviter_user_id and inviter_login are mapped
 * to camelCase properties, and unknown keys are ignored.
 */
package com.dorriren.preggie.data.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
data class InviteInstallInfoAnswer(
        @field:JsonProperty("inviter_user_id")
        val inviterUserId: String,
        @field:JsonProperty("inviter_login")
        val inviterLogin: String
) : Serializable

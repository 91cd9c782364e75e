/*
 * Carries login credentials for Jackson serialization; the Kotlin property login is written and
 * read under the JSON key username.
 */
package com.dorriren.preggie.data.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
data class AuthRequest(
        @field:JsonProperty("username")
        val login: String,
        @field:JsonProperty("password")
        val password: String
) : Serializable

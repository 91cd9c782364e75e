/*
 * Holds the tokens returned by authentication, mapped from the JSON keys token, refreshToken and
 * expiresIn. Unknown keys are ignored, so deserialization does not fail on them.
 */
package com.dorriren.preggie.data.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
data class AuthResponse(
        @field:JsonProperty("token")
        val authToken: String,
        @field:JsonProperty("refreshToken")
        val refreshToken: String,
        @field:JsonProperty("expiresIn")
        val expiresIn: Long
) : Serializable

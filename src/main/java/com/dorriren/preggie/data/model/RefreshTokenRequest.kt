/*
 * Carries a refresh token as a JSON body under the key "refreshToken", ignoring unknown fields
 * when read.
 */
package com.dorriren.preggie.data.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
data class RefreshTokenRequest(
    @JsonProperty("refreshToken") val refreshToken: String
) : Serializable

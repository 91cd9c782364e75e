/*
 * Pairs a code with an invitee id as a JSON object with keys "code" and "inviteeId", tolerating
 * extra fields.
 */
package com.dorriren.preggie.data.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
data class RegisterEvent(
    @JsonProperty("code") val code: String,
    @JsonProperty("inviteeId") val inviteeId: String
) : Serializable

/*
 * Link lookup result pairing a code with its inviterId; Jackson skips any additional response
 * fields.
 */
package com.dorriren.preggie.data.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
data class LinkInfoResponse(
        @field:JsonProperty("code")
        val code: String,
        @field:JsonProperty("inviterId")
        val inviterId: String
) : Serializable

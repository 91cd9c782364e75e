/*
 * Result of creating a link, giving its code and shortUrl. Extra JSON keys are skipped through
 * ignoreUnknown.
 */
package com.dorriren.preggie.data.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
data class CreateLinkResponse(
        @field:JsonProperty("code")
        val code: String,
        @field:JsonProperty("shortUrl")
        val shortUrl: String
) : Serializable

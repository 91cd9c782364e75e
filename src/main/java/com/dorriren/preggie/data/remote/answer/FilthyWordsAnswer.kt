/*
 * Jackson wrapper for the getFilthyWords reply: the JSON items array becomes DictionaryDto
 * entries, or null when absent.
 */
package com.dorriren.preggie.data.remote.answer

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
data class FilthyWordsAnswer (
    @JsonProperty("items")
    val items: List<DictionaryDto>?
) : Serializable

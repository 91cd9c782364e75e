/*
 * Jackson-bound dictionary entry with a required id and an optional words list; JSON fields not
 * declared here are skipped.
 */
package com.dorriren.preggie.data.remote.answer

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
data class DictionaryDto (
    @JsonProperty("id")
    val id: String,
    @JsonProperty("words")
    val words: List<String>?
) : Serializable

/*
 * Reports an install tied to a code with a numeric platform that defaults to Android. The
 * companion constants map Android, iOS and web to 1, 2 and 3.
 */
package com.dorriren.preggie.data.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
data class InstallEvent(
        @field:JsonProperty("code")
        val code: String,
        @field:JsonProperty("platform")
        val platform: Int = PLATFORM_ANDROID
) : Serializable {

    companion object {
        const val PLATFORM_ANDROID = 1
        const val PLATFORM_IOS = 2
        const val PLATFORM_WEB = 3
    }
}

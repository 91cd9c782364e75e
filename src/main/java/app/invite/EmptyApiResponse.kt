package app.invite

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * An invite link as the invite link service answers it: its code and the inviter.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class EmptyApiResponse(
    @field:JsonProperty("inviterId")
    val inviterId: String? = null,
    @field:JsonProperty("code")
    val code: String? = null
)

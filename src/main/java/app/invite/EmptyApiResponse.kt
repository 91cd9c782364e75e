package app.invite

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * An invite link as the invite link service answers it; only the inviter is read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class EmptyApiResponse(
    @field:JsonProperty("inviterId")
    val inviterId: String? = null
)

/*
 * Holds two tier lists read from the "thanks_tiers" and "invites_tiers" JSON keys, each empty when
 * constructed without it.
 */
package com.dorriren.preggie.data.model.profile

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class ThanksAndInvitesTiers(
    @JsonProperty("thanks_tiers") val thanksTiers: List<ThanksInvitesTierDto> = listOf(),
    @JsonProperty("invites_tiers") val invitesTiers: List<ThanksInvitesTierDto> = listOf(),
)

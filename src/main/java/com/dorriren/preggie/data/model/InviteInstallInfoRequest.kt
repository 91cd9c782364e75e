/*
 * Request naming the inviter, sent under the lowercase JSON key invitedby.
 */
package com.dorriren.preggie.data.model

import com.fasterxml.jackson.annotation.JsonProperty

data class InviteInstallInfoRequest(
        @field:JsonProperty("invitedby")
        val invitedBy: String
)

/*
 * Holds a nullable push token and its status, which defaults to UNCHECKED.
 */
package com.dorriren.preggie.domain.models.auth

import com.dorriren.preggie.data.remote.answer.registration.PushTokenStatus

data class PushTokenRemote(var token: String?, val  status: PushTokenStatus = PushTokenStatus.UNCHECKED)

/*
 * Holds both token strings and the CurrentUser together in one immutable value.
 */
package com.dorriren.preggie.domain.models.auth

import com.dorriren.preggie.data.model.user.CurrentUser

data class AuthInfo(val authToken: String, val refreshToken: String, val currentUser: CurrentUser)

/*
 * Throwable whose cause is a NullPointerException naming which of user, authToken and refreshToken
 * were null.
 */
package com.dorriren.preggie.data.error

import com.dorriren.preggie.data.model.user.CurrentUser

class AuthorizeError(
        authToken: String?,
        refreshToken: String?,
        user: CurrentUser?
) : Throwable(
        NullPointerException(
                StringBuilder().apply {
                    /**
                     * If none is null, the message is empty but the cause is still attached.
                     */
                    if (user == null) {
                        append("user is NULL ")
                    }
                    if (authToken == null) {
                        append("authToken is NULL")
                    }
                    if (refreshToken == null) {
                        append("refreshToken is NULL")
                    }
                }.toString()
        )
)

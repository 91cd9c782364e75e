/*
 * Turns an authorization answer into AuthInfo, and a null answer into null. A present answer must
 * carry an access token, a refresh token and a user; if any of them is null, the mapping throws
 * AuthorizeError with all three values, nulls included.
 */
package app.mapper

import app.core.mapper.Mapper
import com.dorriren.preggie.data.error.AuthorizeError
import com.dorriren.preggie.data.remote.answer.registration.AnswerAuth
import com.dorriren.preggie.domain.models.auth.AuthInfo

class AuthInfoMapper : Mapper<AnswerAuth, AuthInfo?> {

    override fun map(item: AnswerAuth?) = item.toAuthInfo()

    private fun AnswerAuth?.toAuthInfo(): AuthInfo? {
        this ?: return null
        // The three properties are read into locals so the null check below can smart-cast them to
        // non-null for the AuthInfo constructor.
        val accessToken = this.token
        val refreshToken = this.refreshToken
        val currentUser = this.user
        if (accessToken != null && refreshToken != null && currentUser != null) {
            return AuthInfo(accessToken, refreshToken, currentUser)
        } else {
            return throw AuthorizeError(accessToken, refreshToken, currentUser)
        }
    }
}

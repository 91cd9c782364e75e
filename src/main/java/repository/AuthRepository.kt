/*
 * Contract whose calls each return a Flow: login takes every argument as nullable, the Google
 * variant requires a token id and a device id, and getCurrentUserProfile takes a mentorBlock flag.
 */
package repository

import com.dorriren.preggie.data.remote.answer.CurrentUserAnswer
import com.dorriren.preggie.domain.models.auth.AuthInfo
import kotlinx.coroutines.flow.Flow

/**
 * Sign-in calls to the server: password or Google login, logout, and the signed-in user's profile.
 */
interface AuthRepository {
    fun getCurrentUserProfile(mentorBlock: Boolean): Flow<CurrentUserAnswer>

    fun login(login: String?, password: String?, captcha: String?, deviceId: String?, pushToken: String?): Flow<AuthInfo>

    fun loginWithGoogle(tokenId: String, captcha: String?, deviceId: String, pushToken: String?): Flow<AuthInfo>

    fun logout(): Flow<Unit>
}

/*
 * Contract for the session token pair: reads may return null, setTokens reports storage through an
 * RxJava Single, and clearTokens returns nothing.
 */
package repository

import io.reactivex.rxjava3.core.Single

/**
 * Holds the access and refresh tokens of the session.
 */
interface AuthTokenProvider {
    fun getRefreshToken(): String?

    fun getAuthToken(): String?

    /**
     * Keeps both tokens and persists them; emits true once stored.
     */
    fun setTokens(authToken: String, refreshToken: String): Single<Boolean>

    fun clearTokens()
}

/*
 * Exposes the current user as a read-only StateFlow that starts at null. When the object is built,
 * it reads the auth token from the provider once and keeps its toTokenString form in cachedToken.
 */
package com.dorriren.preggie.data.providers

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import com.dorriren.preggie.data.model.user.CurrentUser
import helpers.toTokenString
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import app.core.mapper.Mapper
import repository.AuthTokenProvider
import repository.CurrentUserProvider

class CurrentUserRepository(
    private val authTokenProvider: AuthTokenProvider,
    private val currentUserDataStore: DataStore<Preferences>,
    private val preggieDataStore: DataStore<Preferences>,
    private val mapper: Mapper<*, *>,
) : CurrentUserProvider {

    private var cachedToken: String? = authTokenProvider.getAuthToken().toTokenString()

    /**
     * A StateFlow gives each new collector only its latest value and skips a value equal to the
     * one before it.
     */
    private val currentUserState = MutableStateFlow<CurrentUser?>(null)

    override val currentUserFlow = currentUserState.asStateFlow()

    private val lock = Any()

}

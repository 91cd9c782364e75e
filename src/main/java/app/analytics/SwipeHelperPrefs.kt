/*
 * Decides whether the swipe helper should be offered by combining a stored shown flag with the
 * current user's newbie status, and lets callers record that it was shown. getStatus emits its
 * single answer only when the flow is collected. Once sync has stored the flag, later collections
 * emit false.
 */
package app.analytics

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import app.contract.FeedHelper2
import app.datastore.getValueBlockingOrDefault
import app.datastore.setValueAsync
import com.dorriren.preggie.data.AuthDataSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class SwipeHelperPrefs(private val dataStore: DataStore<Preferences>, private val authData: AuthDataSource) : FeedHelper2 {

    override fun getStatus(): Flow<Boolean> = flow {
        val wasShown = dataStore.getValueBlockingOrDefault(
            SWIPE_HELPER_SHOWN_KEY,
            false
        )

        val user = authData.currentUserFlow.value

        // A missing user counts as a newbie, so when no user is present the status is false.
        val userIsNewbie = user?.isNewbie ?: true

        // true only if the helper was not shown yet and the user is not a newbie
        val isNewbie = wasShown == false && !userIsNewbie

        emit(isNewbie)
    }

    override fun sync(){
        dataStore.setValueAsync(SWIPE_HELPER_SHOWN_KEY, true)
    }

    companion object {
        private val SWIPE_HELPER_SHOWN_KEY = booleanPreferencesKey("PREFS_KEY_SWIPE_HELPER_SHOWN")
    }
}

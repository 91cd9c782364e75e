/*
 * Keeps an in-memory map from user id to an online flag and returns the ids currently marked
 * online. The map is cleared on the first signed-in user value and again whenever that user's
 * identity changes, as judged by SameUserComparator.
 */
package com.dorriren.preggie.data.providers

import app.feed3.UserLocalDataSource
import com.dorriren.preggie.data.AuthDataSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import java.util.concurrent.ConcurrentHashMap

class UserOnlineStatus(authDataSource: AuthDataSource) : UserLocalDataSource {

    // userId -> online flag
    private val onlineUsers = ConcurrentHashMap<String, Boolean>()

    private val scope = CoroutineScope(Dispatchers.Main.immediate)

    init {
        // Statuses are forgotten whenever the signed-in user changes.
        authDataSource.currentUserFlow
            .distinctUntilChanged(SameUserComparator)
            .onEach { onlineUsers.clear() }
            .launchIn(scope)
    }

    override fun removeUserId(userId: String) {
        // Marks the id offline instead of removing it, so the id drops out of getUserIds but
        // remains in the map.
        onlineUsers[userId] = false
    }

    override fun addUserId(userId: String) {
        onlineUsers[userId] = true
    }

    override fun getUserIds(): Set<String> {
        // Copies the map first, so the filtering works on a fixed view even while other callers
        // keep writing to it.
        val snapshot = onlineUsers.toMap()
        return snapshot.filterValues { it }.keys
    }

}

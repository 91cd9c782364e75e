/*
 * Keeps one Boolean per user id in a concurrent map and reports the ids whose value is true.
 * removeItem sets an id to true, addItem sets it to false, and getItems filters a snapshot of the
 * map. The map is emptied whenever the current user's id changes, including on the flow's first
 * emission.
 */
package com.dorriren.preggie.data.providers

import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import com.dorriren.preggie.data.AuthDataSource

/**
 * Keeps a flag per user id; the flags are cleared whenever the current user changes.
 * [getItems] returns the user ids whose flag is set.
 */
class AnalyticsSendingRegistry(authDataSource: AuthDataSource) : StringItemStore {

    private val sendingByUser = ConcurrentHashMap<String, Boolean>()

    private val scope = CoroutineScope(Dispatchers.Main.immediate)

    init {
        authDataSource
            .currentUserFlow
            .distinctUntilChanged { old, new ->
                when {
                    // Two nulls count as no change, while a switch between null and a user counts
                    // as a change, so both login and logout clear the map.
                    old == null && new == null -> true
                    old == null || new == null -> false
                    else -> old.id == new.id
                }
            }
            .onEach {
                sendingByUser.clear()
            }
            .launchIn(scope)
    }

    override fun addItem(userId: String) {
        sendingByUser[userId] = false
    }

    override fun removeItem(userId: String) {
        sendingByUser[userId] = true
    }

    override fun getItems(): Set<String> {
        return sendingByUser.toMap().filterValues { removed -> removed }.keys
    }

}

/*
 * Attaches initiator users to user-initiated notifications in place and builds id-keyed maps of
 * users and extensions.
 */
package app.data.crashlog

import com.dorriren.preggie.data.model.Application
import com.dorriren.preggie.data.model.notification.BaseNotification
import com.dorriren.preggie.data.model.notification.NotificationExtension
import com.dorriren.preggie.data.model.notification.NotificationUserInitiated
import com.dorriren.preggie.data.model.user.UserShort

fun List<BaseNotification>.linkInitiators(
    users: List<UserShort>
): Map<String, UserShort> {
    // Keeps insertion order; a repeated id keeps its first position but takes the last value.
    val usersMap = linkedMapOf<String, UserShort>()
    users.forEach { usersMap[it.id] = it }
    forEach {
        if (it is NotificationUserInitiated)
            // Unknown initiator ids get the default user.
            it.initiatorUser =
                usersMap[it.initiatorId] ?: UserShort.getDefault()
    }
    return usersMap
}

/**
 * Null extensions are dropped; on duplicate ids the last one wins.
 */
fun List<BaseNotification>.extensionsById(): Map<String, Application> =
    filterIsInstance<NotificationExtension>().mapNotNull { it.extension }
        .associateBy { it.id }

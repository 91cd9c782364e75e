/*
 * Contract that pages both ways: older notifications after an optional last id, newer ones from a
 * required first id, capped by limit.
 */
package repository

import com.dorriren.preggie.data.remote.answer.NotificationlistAnswer
import kotlinx.coroutines.flow.Flow

/**
 * The notification list on the server, paged by notification id.
 */
interface NotificationRepository {
    fun getOlderNotifications(lastNotificationId: String?): Flow<NotificationlistAnswer>

    fun getNewerNotifications(firstNotificationId: String, limit: Int): Flow<NotificationlistAnswer>
}

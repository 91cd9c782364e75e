package app.data.crashlog

import app.core.mapper.Mapper
import repository.NotificationRepository as SearchHistoryRepository
import app.helpers.FamilyItemTypeMapper
import callbacks.NotificationsApi
import com.dorriren.preggie.data.AppLogger
import com.dorriren.preggie.data.model.Application
import com.dorriren.preggie.data.model.notification.BaseNotification
import com.dorriren.preggie.data.model.user.UserShort
import com.dorriren.preggie.domain.models.notifications.NotificationListItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map

class NotificationRepositoryImpl(
    private val repository: SearchHistoryRepository,
    private val baseNotificationToListItemMapper: Mapper<BaseNotification, NotificationListItem>
) : NotificationsApi {
    override fun fetchNotifications(firstNotificationId: String?): Flow<FetchedNotifications> {
        return repository.getOlderNotifications(firstNotificationId).map {
            val notifications = it.notifications ?: emptyList()
            val initiators = it.initiators ?: emptyList()
            val users = notifications.linkInitiators(initiators)
            val extensions = notifications.extensionsById()
            AppLogger.logDebug(this, "fetchNotifications notifications = $notifications")
            val mappedNotifications = baseNotificationToListItemMapper.map(notifications)
            AppLogger.logDebug(this, "fetchNotifications items = $mappedNotifications")

            val followRequests = it.followRequests?.let { item ->

                if (item.users.isNullOrEmpty() || item.count <= 0)
                    null
                else
                    item.users.first().let {
                        NotificationListItem.FollowRequests(
                            avatar = it.avatar,
                            login = it.login!!,
                            initials = FamilyItemTypeMapper.getInitials(it),
                            count = item.count,
                            lastNonAnsweredUserId = it.id
                        )
                    }

            }

            FetchedNotifications(
                notifications = mappedNotifications,
                followRequests = followRequests,
                users = users,
                extensions = extensions,
                unreadCount = it.unreadCount
            )
        }.flowOn(Dispatchers.IO)
    }

    override fun fetchThread(firstNotificationId: String): Flow<Int> {
        return repository.getNewerNotifications(firstNotificationId, 1)
            .also { AppLogger.logDebug(this, "checkUnreadNotifications") }
            .map { it.unreadCount }
    }

    override fun fetchPage(firstNotificationId: String, count: Int): Flow<FetchedNotifications> =
        repository.getNewerNotifications(firstNotificationId, count).map {
            val fetchedNotifications = arrayListOf<BaseNotification>()
            val notifications = it.notifications ?: emptyList()
            // Keep only the notifications that come before the already known first one
            val newFirstIndex = notifications?.indexOfFirst { it.id == firstNotificationId } ?: -1
            if (newFirstIndex < 0) {
                fetchedNotifications.addAll(notifications)
            } else {
                AppLogger.logDebug(
                    fetchedNotifications,
                    "fetchUnreadNotifications firstNotificationId found"
                )
                fetchedNotifications.addAll(notifications.subList(0, newFirstIndex))
            }
            val initiators = it.initiators ?: emptyList()
            val users: Map<String, UserShort> =
                fetchedNotifications.linkInitiators(initiators)

            val extensions: Map<String, Application> =
                fetchedNotifications.extensionsById()

            val mappedNotifications = baseNotificationToListItemMapper.map(fetchedNotifications).apply {
                forEach {
                    (it as NotificationListItem.Item).read = false
                }
            }
            val followRequests = it.followRequests?.let { item ->

                if (item.users.isNullOrEmpty() || item.count <= 0)
                    null
                else
                    item.users.first().let {
                        NotificationListItem.FollowRequests(
                            avatar = it.avatar,
                            login = it.login!!,
                            initials = FamilyItemTypeMapper.getInitials(it),
                            count = item.count,
                            lastNonAnsweredUserId = it.id
                        )
                    }
            }
            FetchedNotifications(
                notifications = mappedNotifications,
                followRequests = followRequests,
                users = users,
                extensions = extensions,
                unreadCount = count
            )
        }

}

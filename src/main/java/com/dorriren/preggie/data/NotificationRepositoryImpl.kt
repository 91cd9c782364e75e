/*
 * Fetches pages of notifications from the API in two directions, anchored on a notification id.
 * Each call goes through the helper's remoteResource, so callers get what that helper returns
 * instead of the raw API response.
 */
package com.dorriren.preggie.data

import repository.NotificationRepository
import com.dorriren.preggie.data.remote.mvi.ApiInterfaceK

/**
 * The repository for handling notifications
 */
class NotificationRepositoryImpl(
    private val apiInterface: ApiInterfaceK,
    private val requestHelper: RemoteRequestHelper
) : NotificationRepository {

    /**
     * The id may be null and is passed on unchanged as sinceId; the page size is always PAGE_LIMIT
     * (20).
     */
    override fun getOlderNotifications(lastNotificationId: String?) = requestHelper.remoteResource {
        apiInterface.getNotifications(sinceId = lastNotificationId,
            direction = DIRECTION_OLDER,
            limit = PAGE_LIMIT)
    }

    /**
     * Unlike the older direction, the id is required here and the caller picks the page size.
     */
    override fun getNewerNotifications(firstNotificationId: String, limit: Int) = requestHelper.remoteResource {
        apiInterface.getNotifications(sinceId = firstNotificationId,
            direction = DIRECTION_NEWER,
            limit = limit)
    }

    companion object {
        private const val PAGE_LIMIT = 20
        private const val DIRECTION_OLDER = "older"
        private const val DIRECTION_NEWER = "newer"
    }

}

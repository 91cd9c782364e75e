/*
 * Reads and updates notification settings through the API, wrapping each call in the helper's
 * remoteResource.
 */
package com.dorriren.preggie.data

import app.feed3.SettingsRepository
import com.dorriren.preggie.data.remote.mvi.ApiInterfaceK
import java.util.HashMap

/**
 * An implementation for the settings repository
 */
class SettingsRepositoryImpl(
    private val apiInterface: ApiInterfaceK,
    private val requestHelper: RemoteRequestHelper
) : SettingsRepository {

    override fun getSettings() = requestHelper.remoteResource {apiInterface.getNotificationSettings()}

    override fun setSetting(field: String, value: Boolean) = requestHelper.remoteResource {
        // A single-entry map means each call changes only the one named setting.
        val map = HashMap<String, Boolean>()
        map[field] = value
        apiInterface.setNotificationSettings(map)
    }

}

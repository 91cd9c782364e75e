/*
 * Sends one switch change to the repository by key. For each value that repository flow emits, it
 * re-emits a copy of the item holding the new enabled state, and this runs on Dispatchers.Default.
 */
package com.dorriren.preggie.domain.mvvm.notifications.settings

import app.feed3.SettingsRepository as NotificationSettingsRepository

import kotlinx.coroutines.Dispatchers

import callbacks.NotificationSettingCallback as NotificationSettingUpdateUseCase

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

class NotificationSettingUpdater(private val repository: NotificationSettingsRepository): NotificationSettingUpdateUseCase {
    override fun updateItem(item: NotificationSetting.Item, isEnable: Boolean): Flow<NotificationSetting.Item> = flow {
       repository.setSetting(item.key, isEnable).collect {
           // The repository's emitted value is ignored, and the copy passes its arguments by
           // position, so it depends on the parameter order of the Item constructor.
           emit(item.copy(isEnable, item.notification))
       }
    }.flowOn(Dispatchers.Default)

}

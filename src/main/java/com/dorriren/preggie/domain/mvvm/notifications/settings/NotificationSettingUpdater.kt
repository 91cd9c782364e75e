package com.dorriren.preggie.domain.mvvm.notifications.settings

import b4.NotificationSettingsRepository

import kotlinx.coroutines.Dispatchers

import d4.NotificationSettingUpdateUseCase

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

class NotificationSettingUpdater(private val repository: NotificationSettingsRepository): NotificationSettingUpdateUseCase {
    /**
     * Emits one updated copy per value the repository flow emits; if it completes without
     * emitting, callers receive nothing.
     */
    override fun update(item: NotificationSetting.Item, isEnable: Boolean): Flow<NotificationSetting.Item> = flow {
       repository.updateSetting(item.key, isEnable).collect {
           emit(item.copy(isEnable, item.notification))
       }
    }.flowOn(Dispatchers.Default)

}

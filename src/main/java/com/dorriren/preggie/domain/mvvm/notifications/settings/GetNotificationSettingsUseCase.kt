/*
 * Turns each settings answer from the repository into one flat list. In that list, each group with
 * mapped entries shows up as a title row (if the group has a name) followed by its entries, with
 * the first and last entries flagged. One list is emitted per answer the repository flow delivers,
 * and the work runs on Dispatchers.Default.
 */
package com.dorriren.preggie.domain.mvvm.notifications.settings

import app.feed3.SettingsRepository as NotificationSettingsRepository

import kotlinx.coroutines.Dispatchers

import callbacks.ClearCallback as NotificationSettingsUseCase

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

import app.core.mapper.Mapper
import com.dorriren.preggie.data.model.settings.SettingsNotificationsItem
import com.dorriren.preggie.data.remote.answer.AnswerSettingsNotifications

class GetNotificationSettingsUseCase (private val repository: NotificationSettingsRepository,
                                      private val mapper: Mapper<SettingsNotificationsItem, NotificationSetting.Item>
) : NotificationSettingsUseCase {

    override fun invoke(): Flow<List<NotificationSetting>> = flow {
            @Suppress("UNCHECKED_CAST")
            (repository.getSettings() as Flow<AnswerSettingsNotifications>).collect {
                // A fresh list for each answer keeps one emission from leaking rows into the next.
                val notificationItems = mutableListOf<NotificationSetting>()
                it.items?.forEach { item ->
                    val mappedList = mapper.map(item.items)
                    // Groups whose mapped list is empty are skipped whole, so no title appears
                    // without rows under it.
                    if (mappedList.isNotEmpty()) {
                        // Flag the first and last entries of each group
                        mappedList.firstOrNull()?.isFirst = true
                        mappedList.lastOrNull()?.isLast = true
                        item.name?.let { title -> notificationItems.add(NotificationSetting.Title(title, true)) }
                        // A group named "Alerts" with two mapped entries adds three rows: the
                        // title, then both entries, the first marked isFirst and the second
                        // isLast.
                        if (item.items != null) notificationItems.addAll(mappedList)
                    }
                }
                emit(notificationItems.toList())
            }
    }.flowOn(Dispatchers.Default)
}

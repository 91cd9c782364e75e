/*
 * Builds notification setting rows from settings items, choosing a checkbox row or a switch row
 * from each item's type. An item without a field key produces no row: it maps to null on its own
 * and is dropped from lists.
 */
package app.mapper

import app.core.mapper.Mapper
import com.dorriren.preggie.data.model.settings.SettingsNotificationsItem
import com.dorriren.preggie.domain.mvvm.notifications.settings.NotificationSetting

class NotificationSettingMapper : Mapper<SettingsNotificationsItem, NotificationSetting.Item> {

    override fun map(item: SettingsNotificationsItem?) = item?.toItem()

    override fun map(list: List<SettingsNotificationsItem>?): MutableList<NotificationSetting.Item?> {
        val result = mutableListOf<NotificationSetting.Item?>()
        // map is used here only for its side effect of adding each non-null row to result. Three
        // items, one of them without a field, give two rows.
        list?.map { it.toItem()?.let { item -> result.add(item) } }
        return result
    }

    private fun SettingsNotificationsItem.toItem() : NotificationSetting.Item? =
        this.field?.let {
            // Only the exact type "checkbox" gives a CheckBox. Any other type, null included,
            // falls through to a Switch. In both cases a null name becomes an empty string and the
            // row starts enabled.
            if (this.type == "checkbox") {
                NotificationSetting.Item.CheckBox(
                    notificationKey = it,
                    name = this.name ?: "",
                    isActive = this.value,
                    isEnabled = true
                )
            } else {
                NotificationSetting.Item.Switch(
                    notificationKey = it,
                    name = this.name ?: "",
                    isActive = this.value,
                    isEnabled = true
                )
            }
        }
}

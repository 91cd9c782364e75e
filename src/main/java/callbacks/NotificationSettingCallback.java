/*
 * Declares an update that takes a setting item and an enabled flag and returns a Flow of setting
 * items.
 */
package callbacks;

import com.dorriren.preggie.domain.mvvm.notifications.settings.NotificationSetting;

import kotlinx.coroutines.flow.Flow;

public interface NotificationSettingCallback {
    Flow<NotificationSetting.Item> updateItem(NotificationSetting.Item item, boolean enabled);
}

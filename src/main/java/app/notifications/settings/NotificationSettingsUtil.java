/*
 * Replaces each NotificationSetting in a list, in place and at the same index, with its
 * withEnabled(value) result.
 */
package app.notifications.settings;

import com.dorriren.preggie.domain.mvvm.notifications.settings.NotificationSetting;

import java.util.List;

/**
 * Useful util to apply a value to all NotificationSettings.
 */
public abstract class NotificationSettingsUtil {
    public static final void applyToAll(List list, boolean value) {
        applyAll(list, value);
    }

    private static final void applyAll(List list, boolean value) {
        int index = 0;

        // Only set is used, so the size never changes; the list must support set, and an empty
        // list is left untouched.
        for (NotificationSetting item : (List<NotificationSetting>) list) {
            list.set(index, item.withEnabled(value));
            index++;
        }
    }
}

/*
 * Callback receiving the toggled notification item and its new checked state.
 */
package com.dorriren.preggie.data.model.settings;

public interface SettingsNotificationsStateChangeListener {

    void onStateChanged(SettingsNotificationsItem notificationItem, boolean isChecked);

}

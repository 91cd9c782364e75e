/*
 * Messages the notification settings screen sends to its view model, as one sealed hierarchy so
 * that a when over them can cover every case. InitContent opens the screen; the others carry a
 * switch change, a permission state or no data at all.
 */
package com.dorriren.preggie.domain.mvvm.notifications.settings

import android.os.Bundle
import android.os.Parcel
import com.dorriren.preggie.ui.base.mvi.UiAction

/**
 * What the notification settings screen asks its view model to do. Actions are handled in memory
 * only; nothing of them is written to a parcel.
 */
sealed class NotificationSettingsAction : UiAction {

    /**
     * Zero, since no action holds file descriptors.
     */
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = Unit

    /** First start of the screen; savedInstanceState is non-null when it is recreated. */
    class InitContent(
        val savedInstanceState: Bundle?,
        val customTag: String,
        val areNotificationsAllowed: Boolean
    ) : NotificationSettingsAction()

    /** Whether the app may post notifications, checked again on every resume. */
    class AllowedState(val areNotificationsAllowed: Boolean) : NotificationSettingsAction()

    /**
     * turnedOn is the new position of item's switch.
     */
    class ChangeItemState(val item: NotificationSetting.Item, val turnedOn: Boolean) : NotificationSettingsAction()

    /** The "allow notifications" row was switched on. */
    object AllowPush : NotificationSettingsAction()

    object GoToSettings : NotificationSettingsAction()

    object CheckNotificationsAllowedAfterDialogDismissed : NotificationSettingsAction()
}

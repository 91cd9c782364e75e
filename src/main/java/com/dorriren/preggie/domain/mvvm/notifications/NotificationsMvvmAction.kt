/*
 * Requests of the notifications screen as a sealed hierarchy. List loading, pause and stop,
 * push-permission and settings events are singletons with no data. Navigation and follow actions
 * carry the url, row or user they need.
 */
package com.dorriren.preggie.domain.mvvm.notifications

import android.os.Parcel
import com.dorriren.preggie.domain.models.notifications.NotificationListItem
import com.dorriren.preggie.domain.models.notifications.RelationUserInfo
import com.dorriren.preggie.ui.base.mvi.UiAction

/**
 * What the notifications screen, its dialogs and its subscriptions ask the notifications view
 * model to do. Actions are handled in memory only; nothing of them is written to a parcel.
 */
sealed class NotificationsMvvmAction : UiAction {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = Unit

    /** First start of the screen; isRestored is true when it is recreated from saved state. */
    class InitContent(val isRestored: Boolean, val customTag: String?) : NotificationsMvvmAction()

    object RefreshItems : NotificationsMvvmAction()

    object LoadOlderItems : NotificationsMvvmAction()

    /** Looks for notifications newer than the first one shown. */
    object CheckNewNotifications : NotificationsMvvmAction()

    object Pause : NotificationsMvvmAction()

    object Stop : NotificationsMvvmAction()

    object SettingsPressed : NotificationsMvvmAction()

    /** The "allow notifications" row was switched on. */
    object AllowPush : NotificationsMvvmAction()

    object GoToSettings : NotificationsMvvmAction()

    /**
     * The counterpart of AllowPush, sent as its own action rather than as a flag.
     */
    object SwitchOffAllowPush : NotificationsMvvmAction()

    object ShowFollowRequests : NotificationsMvvmAction()

    /**
     * Carries the target as a raw url string.
     */
    class GoToNotificationTarget(val url: String) : NotificationsMvvmAction()

    /**
     * Carries the tapped row itself, a NotificationListItem.Item.
     */
    class ShowAvatarOwner(val item: NotificationListItem.Item) : NotificationsMvvmAction()

    /**
     * Carries the RelationUserInfo of the user to follow.
     */
    class FollowUser(val info: RelationUserInfo) : NotificationsMvvmAction()
}

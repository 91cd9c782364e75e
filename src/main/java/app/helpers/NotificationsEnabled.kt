package app.helpers

import android.app.Activity

/**
 * True when the app may post notifications and none of its channels is switched off.
 */
val Activity.areNotificationsFullyEnabled: Boolean
    get() = NotificationPermissions.areNotificationsFullyEnabled(this)

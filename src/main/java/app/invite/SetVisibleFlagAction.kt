/*
 * Sets the key_referrerLink_checked preference to true, and repeated calls keep it true.
 */
package app.invite

import prefs.MutablePrefs

object SetVisibleFlagAction : (MutablePrefs) -> Unit {
    override fun invoke(preferences: MutablePrefs) {
        preferences.set(InviteRepository.key_referrerLink_checked, true)
    }
}

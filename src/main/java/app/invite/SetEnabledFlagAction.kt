/*
 * Sets the key_regEvent_sent preference to true, and repeated calls keep it true.
 */
package app.invite

import prefs.MutablePrefs

object SetEnabledFlagAction : (MutablePrefs) -> Unit {
    override fun invoke(preferences: MutablePrefs) {
        preferences.set(InviteRepository.key_regEvent_sent, true)
    }
}

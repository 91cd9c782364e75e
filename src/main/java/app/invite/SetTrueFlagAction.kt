/*
 * Sets the key_inviteInfo_sent preference to true, and repeated calls keep it true.
 */
package app.invite

import prefs.MutablePrefs

object SetTrueFlagAction : (MutablePrefs) -> Unit {
    override fun invoke(preferences: MutablePrefs) {
        preferences.set(InviteRepository.key_inviteInfo_sent, true)
    }
}

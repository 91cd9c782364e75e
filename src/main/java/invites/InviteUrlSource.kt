/*
 * Supplies the current user's invite URL as a flow of strings.
 */
package invites

import kotlinx.coroutines.flow.Flow

/**
 * The current user's invite link; emits again when the link changes.
 */
interface InviteUrlSource {

    fun inviteUrl(): Flow<String>
}

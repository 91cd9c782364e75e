package app.invite2

import com.dorriren.preggie.data.model.user.CurrentUser

import kotlinx.coroutines.flow.first

import kotlinx.coroutines.flow.FlowCollector

/**
 * A collector for collecting pending invite details.
 */
internal class PendingInviteCollector(
    private val downstream: FlowCollector<String>,
    private val inviteManager: InviteManager,
    private val user: CurrentUser,
) : FlowCollector<String> {

    /**
     * The value is the remote inviter id from the upstream flow.
     */
    override suspend fun emit(value: String) {
        val remoteInviterId = value

        // process local invitation if not processed before
        if (!inviteManager.infoProvider.isAlreadyInvited()) {
            // Blocks on the local invitation call before the flag is set, so if it throws the
            // invite stays unmarked and is retried next time.
            inviteManager
                .ModelImpl
                .observeLocalInvitation(
                    inviterUserId = remoteInviterId,
                    invitedUserId = user.id
                )
                .first()

            // set flag for already handled invitations
            inviteManager.infoProvider.markInviteHandled()
        }

        // emit the stored inviter id or fall back to the remote one
        val inviterId =
            inviteManager.infoProvider.getStoredInviterId()
                ?: inviteManager.observeRemoteInviterId(remoteInviterId).first()

        // The stored id wins over the remote one, even when both exist and differ.
        downstream.emit(inviterId)
    }
}

/*
 * Logs each LinkInfoResponse that arrives from upstream through InviteManager, then emits only its
 * inviterId downstream. InviterIdFlow creates a new instance for each collection.
 */
package app.invite2

import com.dorriren.preggie.data.model.LinkInfoResponse

import kotlinx.coroutines.flow.FlowCollector

/**
 * A collector to append logging and result processing.
 */
internal class InviterIdCollector(
    private val downstream: FlowCollector<String>,
    private val inviteManager: InviteManager,
) : FlowCollector<LinkInfoResponse> {

    override suspend fun emit(value: LinkInfoResponse) {
        inviteManager.logInfoMessage("getRemoteInviterId LinkInfoResponse $value")
        downstream.emit(value.inviterId)
    }
}

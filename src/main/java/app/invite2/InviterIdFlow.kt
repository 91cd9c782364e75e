/*
 * Turns a flow of LinkInfoResponse into a flow of inviter id strings. Each collect call starts a
 * new collection of upstream, wrapping the caller's collector in an InviterIdCollector that logs
 * each response and forwards its id.
 */
package app.invite2

import com.dorriren.preggie.data.model.LinkInfoResponse

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * A flow wrapper to append logging to a given upstream flow.
 */
internal class InviterIdFlow(
    private val upstream: Flow<LinkInfoResponse>,
    private val inviteManager: InviteManager,
) : Flow<String> {

    override suspend fun collect(collector: FlowCollector<String>) =
        upstream.collect(
            InviterIdCollector(
                downstream = collector,
                inviteManager = inviteManager
            )
        )
}

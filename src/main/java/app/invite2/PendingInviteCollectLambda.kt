/*
 * Invoking it collects the given flow of inviter ids through a PendingInviteCollector bound to the
 * user and InviteManager. That collector handles the local invitation once, then emits the stored
 * or remote inviter id to the supplied collector.
 */
package app.invite2

import com.dorriren.preggie.data.model.user.CurrentUser

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * A lambda to collect a pending invite call.
 */
internal class PendingInviteCollectLambda(
    private val flow: Flow<String>,
    private val inviteManager: InviteManager,
    private val user: CurrentUser,
) : suspend (FlowCollector<String>) -> Unit {

    override suspend fun invoke(collector: FlowCollector<String>) =
        flow.collect(
            PendingInviteCollector(
                downstream = collector,
                inviteManager = inviteManager,
                user = user
            )
        )
}

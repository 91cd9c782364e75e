/*
 * A Flow that collects the wrapped flow through an ApiResponseCollectorAlt built from the
 * downstream collector and inviteRepo.
 */
package app.invite

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ValueMappingFlow<T>(
    private val flow: Flow<T>,
    private val inviteRepo: InviteRepositoryImpl
) : Flow<T> {
    override suspend fun collect(collector: FlowCollector<T>) {
        flow.collect(ApiResponseCollectorAlt(collector, inviteRepo))
    }

}

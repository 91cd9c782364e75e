package app.invite2

import com.dorriren.preggie.data.model.user.CurrentUser

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Passes on only the null users of the upstream flow.
 */
internal class NonNullUserFlow(
    private val upstream: Flow<CurrentUser?>,
) : Flow<CurrentUser?> {

    /**
     * Despite the name, this wraps the collector that keeps only null users.
     */
    override suspend fun collect(collector: FlowCollector<CurrentUser?>) =
        upstream.collect(NullUserFilterCollector(downstream = collector))
}

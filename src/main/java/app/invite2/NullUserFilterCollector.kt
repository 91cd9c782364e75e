/*
 * NonNullUserFlow wraps each downstream collector in one of these. A non-null CurrentUser is
 * dropped without logging, so an upstream with no null values completes without emitting.
 */
package app.invite2

import com.dorriren.preggie.data.model.user.CurrentUser

import kotlinx.coroutines.flow.FlowCollector

/**
 * Forwards only null users downstream.
 */
internal class NullUserFilterCollector(
    private val downstream: FlowCollector<CurrentUser?>,
) : FlowCollector<CurrentUser?> {

    override suspend fun emit(value: CurrentUser?) {
        when (value) {
            null -> downstream.emit(value)
            else -> Unit
        }
    }
}

package app.datastore

import kotlinx.coroutines.flow.Flow

/**
 * Call form of [throttle] taking the flow as its first argument.
 */
fun <T> throttle(flow: Flow<T>, windowMillis: Long): Flow<T> = flow.throttle(windowMillis)

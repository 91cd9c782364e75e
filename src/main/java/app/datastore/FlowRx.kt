package app.datastore

import io.reactivex.rxjava3.core.Single
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.rx3.asObservable

/**
 * The first value of the flow as a Single; fails when the flow ends without a value.
 */
fun <T : Any> Flow<T>.toSingle(): Single<T> = asObservable().firstOrError()

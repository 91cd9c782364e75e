package utils

import io.reactivex.rxjava3.core.Single
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.rx3.asFlow

/**
 * The value of [single] as a flow of one item; an error of the single is thrown to the collector.
 */
fun <T : Any> toFlow(single: Single<T>): Flow<T> = single.toObservable().asFlow()

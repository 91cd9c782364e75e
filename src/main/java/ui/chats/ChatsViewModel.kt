package ui.chats

import com.dorriren.preggie.data.AppLogger
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onEach
import kotlin.Pair

class ChatsViewModel  {

private class ItemCollector(private val flow: Flow<Any?>): Flow<Any?> {
@Suppress("UNCHECKED_CAST")
override suspend fun collect(collector2: FlowCollector<Any?>) {
// The cast is unchecked; it only restates the parameter type.
flow.collect(collector = collector2 as FlowCollector<Any?>)
}
}


private class ErrorHandler {
suspend operator fun invoke(collector: FlowCollector<Any?>, it: Throwable) {
it.printStackTrace()
// Emits null instead of rethrowing, so downstream collection continues after logging the error.
collector.emit(value = null)
}
}

inner class PerPageEmitter(private val refreshing: Boolean) {
// Emits the last visible position + 1 of each saved pair, skipping null pairs
private class OffsetFlow(private val flow: Flow<Any?>) : Flow<Int> {
override suspend fun collect(collector2: FlowCollector<Int>) {
flow.collect(
collector = object : FlowCollector<Any?> {
override suspend fun emit(value: Any?) {
val positions = value as Pair<*, *>?
val lastVisibleItem = if (positions != null) {
// A saved index of 9 yields 10, so a refresh asks for enough items per page to cover everything up
// to the last visible row.
val lastVisibleIndex = (positions.second as Number).toInt()
(lastVisibleIndex + 1)
} else {
null
}
if (lastVisibleItem != null) { collector2.emit(value = lastVisibleItem) }
}
}
)
}
}

suspend operator fun invoke(collector: FlowCollector<RemoteInfo>) {
AppLogger.logDebug(collector, "getPerPageAndOffset refreshing $refreshing")
// perPage stays null unless refreshing with chats already loaded.
val perPage: Int? = if (refreshing) {
val chats = getState().c().e()
if (!chats.isNullOrEmpty()) {
val firstAndLastVisiblePositions = getSavedStateHandle()
.getStateFlow("SAVED_VISIBLE_ITEMS", null)
.onEach { visiblePositions ->
AppLogger.logDebug(collector, "getPerPageAndOffset firstAndLastVisiblePositions = $visiblePositions")
}
// Only the first saved pair that is non-null is used; null pairs are skipped, so this suspends
// until a non-null pair arrives, and it throws NoSuchElementException if the flow ends without
// one.
OffsetFlow(firstAndLastVisiblePositions).first()
} else {
null
}
} else {
null
}
// Refreshing reloads from offset 0; otherwise the next page starts after the chats already held,
// and no chats yet means offset 0.
val currentOffset = if (!refreshing)
getState().c().e()?.size ?: 0
else 0

AppLogger.logDebug(collector, "getPerPageAndOffset perPage = $perPage, offset = $currentOffset")
collector.emit(value = RemoteInfo(perPage = perPage, offset = currentOffset))
}
}

inner class InitItemsTransform {
suspend fun invokeTransform(collector: FlowCollector<Any?>, it: Unit) {
AppLogger.logDebug(this@ChatsViewModel, "initItems transform after loadCachedChats()")
val refreshItemsFlow = refreshItemsFlow()
collector.emitAll(refreshItemsFlow)
}


}

private class UpdateErrorHandler {
suspend operator fun invoke(collector: FlowCollector<Any?>, it: Throwable) {
AppLogger.logDebug(collector, "updateItemsFromCache() error $it")
}
}

private class RestoreErrorHandler {
suspend operator fun invoke(collector: FlowCollector<Any?>, it: Throwable) {
AppLogger.logDebug(collector, "restoring state error $it")
}
}

private class RefreshErrorHandler2 {
suspend operator fun invoke(collector: FlowCollector<Any?>, it: Throwable) {
AppLogger.logDebug(collector, "refreshing state error $it")
}
}
}

/*
 * Saves and reads the latest thanks count through a dao. Reads call getLast on the IO dispatcher
 * inside a cold flow, which is wrapped so that each entity becomes a LastThanksCount. Writes are
 * fire-and-forget coroutines on an IO scope owned by the provider, stamped with the current time.
 */
package com.dorriren.preggie.data.providers

import com.dorriren.preggie.data.model.room.entity.ThanksCongratsEntity
import com.dorriren.preggie.domain.models.profile.LastThanksCount
import app.radar.dao.ThanksCongratsDao
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import app.feed3.PermissionSource

class ThanksCongratsProvider constructor(private val thanksCongratsDao: ThanksCongratsDao) :
    PermissionSource {

    /**
     * Nothing here cancels this scope, so launched saves are not tied to any caller and can
     * outlive it.
     */
    private val scope = CoroutineScope(Dispatchers.IO)

    override fun getLastThanksCount(): Flow<LastThanksCount> {
        // The inner flow is cold, so each collection queries the dao again.
        return LastThanksCountFlow(flow<ThanksCongratsEntity?> {
            emit(thanksCongratsDao.getLast())
        }.flowOn(Dispatchers.IO))
    }

    private class LastThanksCountFlow(private val source: Flow<ThanksCongratsEntity?>) :
        Flow<LastThanksCount> {

        override suspend fun collect(collector: FlowCollector<LastThanksCount>) {
            // A null from the dao, when no entry has been saved yet, emits a zero count
            // with a zero saving time.
            source.collect { entity: ThanksCongratsEntity? ->
                collector.emit(
                    if (entity == null) LastThanksCount(0, 0)
                    else LastThanksCount(
                        entity.count, entity.savingTime))
            }
        }
    }

    override fun saveThanksCount(count: Int) {
        scope.launch {
            // This returns at once, so a read issued right after may not see the new save yet.
            thanksCongratsDao.save(ThanksCongratsEntity(System.currentTimeMillis(), count))
        }
    }
}

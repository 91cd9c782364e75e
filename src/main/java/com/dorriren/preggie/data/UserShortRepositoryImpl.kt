/*
 * Stores a short user entity in the local database through the suspend DAO, as a cold flow that
 * inserts once on each collection.
 */
package com.dorriren.preggie.data

import app.feed3.UserShortMapper
import app.radar.dao.UserShortSuspendDao
import com.dorriren.preggie.data.model.room.entity.UserShortEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

class UserShortRepositoryImpl(private val dao: UserShortSuspendDao) : UserShortMapper {

    override fun saveUserShort(userEntity: UserShortEntity): Flow<Unit> = flow {
        dao.insertUserSuspend(userEntity)
        // Unit is emitted only after the insert returns, so a failing insert ends the flow with
        // its error instead.
        emit(Unit)
    }.flowOn(Dispatchers.IO)
}

/*
 * Maps the user to a table entity and suspends until the Rx insert completes, then emits Unit
 * once. Each collection inserts again. An insert error reaches the collector instead of the Unit,
 * and all the work runs on the IO dispatcher.
 */
package usecase

import app.data.converter.EntityMapper
import app.radar.dao.UserShortDao
import com.dorriren.preggie.data.model.user.UserShort
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.rx3.await

/**
 * Writes a user into the local short-user table; the flow emits once the write is done.
 */
class SaveUserUseCase(private val userShortDao: UserShortDao) {

    fun execute(user: UserShort): Flow<Unit> = flow {
        userShortDao.insertUser(EntityMapper.toUserShortEntity(user)).await()
        emit(Unit)
    }.flowOn(Dispatchers.IO)
}

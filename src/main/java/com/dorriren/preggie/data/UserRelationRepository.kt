/*
 * Stores user relation data through UserShortDao. saveUsers skips empty lists and hands the DAO
 * completable to RxHelper. saveRequestFollowUser writes a user's relation list directly.
 * removeRequestFollowUser loads the stored entity, drops the given relations and writes the rest
 * back. Both relation writes are subscribed on the io scheduler and not returned, so callers learn
 * nothing of success or failure; outcomes are only logged.
 */
package com.dorriren.preggie.data

import app.helpers.RxHelper
import app.radar.dao.UserShortDao
import repository.UsersRelationsStore
import com.dorriren.preggie.data.model.room.entity.UserShortEntity
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers

class UserRelationRepository(private val userEntityDao: UserShortDao) : UsersRelationsStore {

    override fun saveUsers(users: List<UserShortEntity>) {
        if (users.isEmpty()) {
            return
        }
        RxHelper.subscribeCompletable(userEntityDao.updateUsers(users))
    }

    /**
     * Unlike the other two methods there is no empty check, so an empty relations list is written
     * as it stands.
     */
    override fun saveRequestFollowUser(userId: String, relations: List<Int>) {
        userEntityDao.updateUserIds(userId, relations)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe({
                logRequestFollowSaved()
            }, RequestFollowErrorHandler())
    }

    override fun removeRequestFollowUser(userId: String, relations: List<Int>) {
        // With nothing to remove, the read and write are skipped entirely.
        if (relations.isEmpty()) {
            return
        }
        // getUserByName is called with userId, and each relation removal depends on that lookup.
        userEntityDao.getUserByName(userId)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .flatMapCompletable { userEntity ->
                userEntity.relations?.removeIf { relation ->
                    relations.contains(relation)
                }
                // Example: stored relations [1, 2, 3] with relations [2] writes [1, 3]. If the
                // stored relations are null, removeIf is skipped and null is passed on.
                userEntityDao.updateUserIds(userId, userEntity.relations)
            }
            .subscribe({
                logRemoveFollowSaved()
            }, RemoveFollowErrorHandler())
    }

    private fun logRequestFollowSaved() {
        AppLogger.logDebugWithTag(
            "RADAR_TABS",
            "requestFollowUser saving to DB success"
        )
    }

    /**
     * Error consumer for the subscription, so a failure is logged here rather than left unhandled.
     */
    private class RequestFollowErrorHandler : Consumer<Throwable> {
        override fun accept(throwable: Throwable) = logRequestFollowError(throwable)

        private fun logRequestFollowError(throwable: Throwable) {
            AppLogger.logDebugWithTag(
                "RADAR_TABS",
                "requestFollowUser saving to DB failed ${throwable.cause}"
            )
            // The log line shows only the cause, which may be null, so the full trace is printed
            // as well.
            throwable.printStackTrace()
        }
    }


    private fun logRemoveFollowSaved() {
        AppLogger.logDebugWithTag(
            "RADAR_TABS",
            "removeRequestFollowUser saving to DB success"
        )
    }

    private class RemoveFollowErrorHandler : Consumer<Throwable> {
        override fun accept(throwable: Throwable) = logRemoveFollowError(throwable)

        private fun logRemoveFollowError(throwable: Throwable) {
            AppLogger.logDebugWithTag(
                "RADAR_TABS",
                "removeRequestFollowUser saving to DB failed ${throwable.cause}"
            )
            throwable.printStackTrace()
        }
    }
}

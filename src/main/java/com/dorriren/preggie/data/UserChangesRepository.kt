/*
 * Mirrors user changes from the user repository into the relations store: at construction it
 * subscribes to three streams (user lists, relation additions and relation removals) and saves
 * each item on the io scheduler. Save failures are caught per item and sent to a Crashlytics
 * handler, so one bad item does not end its stream. Errors raised by a stream itself go to the
 * same handler as its terminal error.
 */
package com.dorriren.preggie.data

import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function
import app.data.converter.EntityMapper
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.reactivex.rxjava3.schedulers.Schedulers
import b4.StatusHelper
import repository.UsersRelationsStore
import b4.UserRepository
import com.dorriren.preggie.data.model.room.entity.UserShortEntity
import com.dorriren.preggie.data.model.user.UserShort
import io.reactivex.rxjava3.core.BackpressureStrategy

class UserChangesRepository(
        userRepository: UserRepository,
        private val usersChangesRepository: UsersRelationsStore
) : StatusHelper {

    init {

        // User lists are mapped to entities before saving, and only the latest item is kept while
        // a save lags. A mapping failure reaches the handler as a stream error rather than through
        // the catch.
        userRepository.observeUsers().toFlowable(BackpressureStrategy.LATEST).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .onBackpressureLatest()
                .map(UserListMapper)
                .subscribe(savingOrReporting(UserUpdateErrorHandler) { usersChangesRepository.saveUsers(it) }, UserUpdateErrorHandler);

        // Each relation event passes its id and relations to saveRequestFollowUser.
        userRepository.observeRelations().toFlowable(BackpressureStrategy.LATEST).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .onBackpressureLatest()
                .subscribe(savingOrReporting(UserRelationsErrorHandler) { usersChangesRepository.saveRequestFollowUser(it.id, it.relations) }, UserRelationsErrorHandler);

        // Removals take the same shape, handed to removeRequestFollowUser.
        userRepository.observeRelationRemovals().toFlowable(BackpressureStrategy.LATEST).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .onBackpressureLatest()
                .subscribe(savingOrReporting(UserChangeErrorHandler) { usersChangesRepository.removeRequestFollowUser(it.id, it.relations) }, UserChangeErrorHandler);
        AppLogger.logMessage("UserChangesRepository inited")
    }

    /** A failed save is reported to the handler inside the consumer, so the stream goes on. */
    private fun <T : Any> savingOrReporting(handler: Consumer<Throwable>, save: (T) -> Unit) = Consumer<T> {
        try {
            save(it)
        } catch (e: Exception) {
            // Only Exception subclasses are caught; other throwables are not handled here.
            handler.accept(e)
        }
    }

    /**
     * Converts each emitted user list with EntityMapper before it reaches the save consumer.
     */
    object UserListMapper : Function<List<UserShort>, List<UserShortEntity>> {
        override fun apply(t: List<UserShort>): List<UserShortEntity> {
            return EntityMapper.userShortsToEntities(t)
        }
    }

    /**
     * All three handlers log the same message and record the throwable, whichever stream failed.
     */
    object UserUpdateErrorHandler : Consumer<Throwable> {

        override fun accept(throwable: Throwable) {
            logError(throwable)
        }

        private fun logError(it: Throwable) {
            FirebaseCrashlytics.getInstance().log("error while updating users in database")
            FirebaseCrashlytics.getInstance().recordException(it)
        }

    }

    object UserRelationsErrorHandler : Consumer<Throwable> {

        override fun accept(throwable: Throwable) {
            logError(throwable)
        }

        private fun logError(it: Throwable) {
            FirebaseCrashlytics.getInstance().log("error while updating users in database")
            FirebaseCrashlytics.getInstance().recordException(it)
        }

    }

    object UserChangeErrorHandler : Consumer<Throwable> {

        override fun accept(throwable: Throwable) {
            logError(throwable)
        }

        private fun logError(it: Throwable) {
            FirebaseCrashlytics.getInstance().log("error while updating users in database")
            FirebaseCrashlytics.getInstance().recordException(it)
        }

    }
}

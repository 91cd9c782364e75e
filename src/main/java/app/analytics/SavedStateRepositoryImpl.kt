/*
 * Stores and loads saved feed states and MVI states for a custom tag through the Room DAO.
 * Feed-state writes run on the io scheduler without being awaited, and their outcome is logged to
 * the app logger and to Crashlytics.
 */
package app.analytics

import app.contract.SavedStateStore
import app.feed3.Marker
import app.helpers.RxHelper
import app.radar.dao.SaveStateDao
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dorriren.preggie.data.AppLogger
import com.dorriren.preggie.data.model.room.entity.SavedMviState
import com.dorriren.preggie.data.model.room.entity.post.SavedState
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

class SavedStateRepositoryImpl(
    private val saveStateDao: SaveStateDao,
    savingStateCleaner: Marker
) : SavedStateStore {

    /**
     * RxHelper subscribes to the insert, so callers do not wait for it; a failure is logged,
     * recorded in Crashlytics and printed.
     */
    override fun saveState(feedState: SavedState) {
        RxHelper.subscribeCompletable(
            saveStateDao.insertState(feedState)
                .subscribeOn(Schedulers.io())
                .doOnComplete {
                    logSavedState(feedState)
                }
                .doOnError {
                    logState("SAVING STATE ERROR ${feedState.customTag} $it")
                    FirebaseCrashlytics.getInstance().recordException(it)
                    it.printStackTrace()
                }
        )
    }

    override fun observeMviState(customTag: String): Flow<SavedMviState> {
        // Loads once on the IO dispatcher and emits a single value, then completes; later DAO
        // changes are not re-emitted.
        return flow { emit(saveStateDao.loadMviState(customTag, 0L)) }.flowOn(
            Dispatchers.IO
        )
    }

    override fun saveMviState(state: SavedMviState) {
        // The DAO call runs on the caller's thread.
        saveStateDao.insertMviState(state)
    }

    override fun observeState(customTag: String): Maybe<SavedState> {
        // An empty result completes the Maybe without a value; otherwise the first saved state is
        // emitted. onTerminateDetach drops references to upstream and downstream once the Maybe
        // ends.
        return (saveStateDao.loadStates(customTag, 0L) as Single<List<SavedState>>).filter { it.isNotEmpty() }
            .map { it[0] }
            .subscribeOn(Schedulers.io())
            .onTerminateDetach()
    }

    private fun logState(message: String) {
        AppLogger.logDebugWithTag("STATE", message)
        // The message also goes into the Crashlytics log, so it shows up alongside any crash
        // report.
        FirebaseCrashlytics.getInstance().log("STATE: $message")
    }

    private fun logSavedState(savedState: SavedState) {
        logState("STATE SAVED ${savedState.customTag}")
    }
}

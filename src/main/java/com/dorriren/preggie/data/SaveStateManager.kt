/*
 * Deletes old saved screen states in the background when the app reaches the stopped state. The
 * init block subscribes to the lifecycle stream once, so constructing the manager is enough to
 * start the cleanup.
 */
package com.dorriren.preggie.data

import app.contract.LifecycleCallbacks
import app.feed3.Marker
import app.radar.dao.SaveStateDao
import com.dorriren.preggie.domain.models.AppStateEventType
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Predicate
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class SaveStateManager(private val saveStateDao: SaveStateDao,
                       mainActivityStateManager: LifecycleCallbacks
) : Marker {

    init {
            // On app stop, deletes saved states older than CACHE_TTL_MILLIS
            mainActivityStateManager.observeState().serialize()
                    .filter(StoppedEventFilter)
                    .throttleFirst(30, TimeUnit.SECONDS)
                    .observeOn(Schedulers.io())
                    .subscribe({
                        // With a one-hour TTL, a current time of 10,000,000 ms gives a cutoff of
                        // 6,400,000 ms, and both kinds of state saved before that are removed.
                        val cacheTimeLimitInMillis = System.currentTimeMillis() - CACHE_TTL_MILLIS

                        val removedMVP = saveStateDao.deleteStatesOlderThan(cacheTimeLimitInMillis)
                        val removedMVI = saveStateDao.deleteMviStatesOlderThan(cacheTimeLimitInMillis)

                        AppLogger.logDebugWithTag("SAVING_STATE", "removed MVP = $removedMVP; removed MVI = $removedMVI")
                    }, ErrorLogger)
    }

    object StoppedEventFilter : Predicate<AppStateEventType> {
        override fun test(t: AppStateEventType): Boolean = t == AppStateEventType.STOPPED
    }

    /**
     * In RxJava an error ends the subscription, so once this runs, no further cleanup happens for
     * this instance.
     */
    object ErrorLogger : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            t.printStackTrace()
            AppLogger.logDebugWithTag("SAVING_STATE", "ERROR $t")
        }
    }

    companion object {
        private val CACHE_TTL_MILLIS = TimeUnit.HOURS.toMillis(1)
    }
}

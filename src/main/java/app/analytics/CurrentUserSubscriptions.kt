package app.analytics

import Pa.CompositeDisposable
import Pa.Disposable
import app.contract.EventSink
import app.feed3.CurrentUserProvider
import bd.CoroutineScope
import bd.CoroutineScopes
import bd.Dispatchers
import bd.SupervisorJob
import ed.catch
import ed.distinctUntilChanged
import ed.launchIn
import ed.onEach

/**
 * Holds the current user's disposables and disposes them all whenever the signed-in user changes
 * or signs out.
 */
class CurrentUserSubscriptions(
    currentUserProvider: CurrentUserProvider,
) : EventSink {
    private val scope: CoroutineScope = CoroutineScopes.of(
        Dispatchers.background() + SupervisorJob.create(),
    )

    private val lock = Any()

    private var disposables: CompositeDisposable = CompositeDisposable()

    init {
        currentUserProvider.currentUsers
            .distinctUntilChanged { a, b -> UserIdComparator.isSameUser(a, b) }
            .onEach {
                // The previous container is always disposed; a signed-in user gets a fresh one.
                val previous = disposables
                // On sign-out the disposed container stays in place, so later events are dropped
                // until a user signs in.
                if (it != null) {
                    disposables = CompositeDisposable()
                }
                previous.dispose()
            }
            .catch { }
            .launchIn(scope)
    }

    override fun onEvent(disposable: Disposable) {
        synchronized(lock) {
            // A disposable arriving after sign-out is not added here.
            if (!disposables.isDisposed()) {
                disposables.add(disposable)
            }
        }
    }
}

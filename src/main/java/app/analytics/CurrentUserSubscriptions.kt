/*
 * Ties Rx disposables passed to onEvent to the signed-in user: a coroutine watching the
 * current-user flow disposes the held container on each user change, while onEvent adds into the
 * current one under a lock.
 */
package app.analytics

import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import app.contract.EventSink
import auth.AuthRepository as CurrentUserProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class CurrentUserSubscriptions(
    currentUserProvider: CurrentUserProvider,
) : EventSink {
    private val scope: CoroutineScope = CoroutineScope(
        Dispatchers.Default + SupervisorJob(),
    )

    private val lock = Any()

    private var disposables: CompositeDisposable = CompositeDisposable()

    init {
        currentUserProvider.currentUserFlow
            .distinctUntilChanged { a, b -> UserIdComparator.isSameUser(a, b) }
            .onEach {
                // The previous container is always disposed; a signed-in user gets a fresh one.
                val previous = disposables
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
            // After sign-out the container stays disposed, so later disposables are skipped, not
            // disposed.
            if (!disposables.isDisposed()) {
                disposables.add(disposable)
            }
        }
    }
}

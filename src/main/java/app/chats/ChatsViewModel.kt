/*
 * Ties chat screen services to the ViewModel's lifetime. On creation it subscribes to chat events,
 * initializes the provider and starts collecting stop words; on clearing it unsubscribes again. Ad
 * loading is triggered on demand through requestAd.
 */
package app.chats

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.contract.ChatSyncContract
import app.contract.StopWordsSourceContract
import app.feed3.ProviderInitializer
import sources.NativeAdSource
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn

class ChatsViewModel(
    private val chatsEventsManager: ChatSyncContract,
    private val yandexAdsLoader: NativeAdSource,
    mapKitProvider: ProviderInitializer,
    commentStopWordsManager: StopWordsSourceContract,
) : ViewModel() {

    init {
        chatsEventsManager.subscribeToChatsEvents()
        mapKitProvider.initialize()

        // Collected in viewModelScope, so it stops when the ViewModel is cleared; catch logs an
        // upstream failure to Crashlytics, after which the flow completes without retrying.
        commentStopWordsManager.stopWordsFlow()
            .catch { throwable ->
                FirebaseCrashlytics.getInstance().log("comment stop words refreshCache() error $throwable")
                FirebaseCrashlytics.getInstance().recordException(throwable)
            }
            .launchIn(viewModelScope)
    }

    override fun onCleared() {
        chatsEventsManager.unsubscribeFromChatsEvents()
    }

    fun requestAd() {
        yandexAdsLoader.loadAd()
    }
}

/*
 * The view model runs a sticker picker. Loading, tab selection and scrolling become MVI actions
 * passed to the base class's dispatchAction. A click stores the chosen sticker in the saved state
 * handle, finishes the screen and sends an analytics event. createResultBundle then maps the
 * stored sticker into the result. Scroll deltas go through a shared flow that one collector,
 * started in init, turns into actions. setSourceScreen must run before a click is handled, and
 * restoreState replays stored states, loading stickers afresh if that flow fails.
 */
package stickers.ui

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.contract.AnalyticsTracker
import app.contract.SavedStateStore
import app.contract.UserRepository
import app.core.mapper.Mapper
import app.core.mapper.MviHandler
import app.ui.toolbar.BaseViewModel
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dorriren.preggie.R
import com.dorriren.preggie.data.model.chat.Sticker
import com.dorriren.preggie.data.model.room.entity.SavedMviState
import com.dorriren.preggie.domain.models.chat.stickers.StickerItem
import com.dorriren.preggie.domain.models.chat.stickers.StickersAction
import com.dorriren.preggie.domain.models.chat.stickers.StickersState
import com.dorriren.preggie.util.DimensionUtils
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class StickersViewModel(
    authInteractor: UserRepository,
    resourceHelper: DimensionUtils,
    eventsHandler: MviHandler,
    savedStateHandle: SavedStateHandle,
    savingStateManager: SavedStateStore,
    private val analyticsInteractor: AnalyticsTracker,
    private val stickerMapper: Mapper<StickerItem.StickerImageItem, Sticker>
) : BaseViewModel(
    authInteractor,
    resourceHelper,
    eventsHandler,
    savedStateHandle,
    savingStateManager,
    StickersState()
) {

    /**
     * With no replay or buffer, emit suspends until the collector takes the pair. emitScroll
     * therefore launches a coroutine per call so callers never wait. A pair emitted before the
     * init collector subscribes is dropped.
     */
    private val scrollEvents = MutableSharedFlow<Pair<Int, Int>>()

    init {
        viewModelScope.launch {
            scrollEvents.collect(ScrollCollector())
        }
    }

    override fun createResultBundle(saveState: Boolean): Bundle {
        return super.createResultBundle(saveState).apply {
            // Only a sticker stored by onStickerClicked reaches the bundle. The nullable cast lets
            // a null mapping result skip putSerializable, leaving only the base bundle's contents.
            savedStateHandle.get<StickerItem.StickerImageItem>(SAVED_SELECTED_STICKER)?.let { stickerItem ->
                (stickerMapper.map(stickerItem) as Sticker?)?.let { putSerializable(RESULT_STICKER, it) }
            }
        }
    }


    fun loadStickers() {
        dispatchAction(StickersAction.LoadStickersAction)
    }

    fun emitScroll(dx: Int, dy: Int) {
        viewModelScope.launch {
            scrollEvents.emit(dx to dy)
        }
    }

    fun onStickerClicked(stickerItem: StickerItem.StickerImageItem) {
        // Without a source screen saved by setSourceScreen, the click is ignored entirely: no
        // action, no stored sticker, no finish and no analytics.
        savedStateHandle.get<TargetScreen>(SAVED_SOURCE_SCREEN)?.let { screen ->
            dispatchAction(StickersAction.ClickedStickerAction(stickerItem))
            // The sticker is stored before emitFinish(true), so createResultBundle can find it
            // under SAVED_SELECTED_STICKER.
            savedStateHandle[SAVED_SELECTED_STICKER] = stickerItem
            emitFinish(true)
            val analyticsParamsMap = HashMap<String, Any>()
            analyticsParamsMap["stickerpack_id"] = stickerItem.stickerPackId
            analyticsParamsMap["sticker_id"] = stickerItem.id
            // Any other screen value sends the event without a "screen" key.
            when (screen) {
                TargetScreen.CHAT -> analyticsParamsMap["screen"] = "chat"
                TargetScreen.COMMENTS -> analyticsParamsMap["screen"] = "comment"
                else -> Unit
            }
            analyticsInteractor.sendUIActionToAnalytics("STICKER_SEND", analyticsParamsMap)
        }
    }

    fun restoreState(customTag: String) {
        // The catch also covers the per-item cast inside SavedStateCollector. A stored state that
        // is not a StickersState therefore ends restoration, and the fallback loads stickers
        // instead.
        SavedStateFlow(getSavingStateManager().observeMviState(customTag) as Flow<SavedMviState>)
            .catch {
                loadStickers()
                logState("restoring stickers state error: $it")
                FirebaseCrashlytics.getInstance().recordException(it)
            }
            .onEach { obtainState(it) }
            .launchIn(viewModelScope)
    }

    /**
     * Each pair becomes a scroll action in order; for example, (0, 42) dispatches
     * ScrolledStickersAction(0, 42).
     */
    private inner class ScrollCollector : FlowCollector<Pair<Int, Int>> {
        override suspend fun emit(value: Pair<Int, Int>) {
            dispatchAction(StickersAction.ScrolledStickersAction(value.first, value.second))
        }
    }

    // Exposes the saved MVI states as sticker states.
    private class SavedStateFlow(private val flow: Flow<SavedMviState>) : Flow<StickersState> {

        override suspend fun collect(collector: FlowCollector<StickersState>) {
            flow.collect(SavedStateCollector(collector))
        }

        private class SavedStateCollector(private val collector: FlowCollector<StickersState>) :
            FlowCollector<SavedMviState> {

            override suspend fun emit(value: SavedMviState) {
                // The cast throws for any other state type, and that error travels up to
                // restoreState's catch.
                val mviState = value.state as StickersState
                collector.emit(mviState)
            }
        }
    }

    companion object {
        private const val SAVED_SELECTED_STICKER = "SAVED_SELECTED_STICKER"
        private const val SAVED_SOURCE_SCREEN = "SAVED_SOURCE_SCREEN"
        private const val RESULT_STICKER = "RESULT_STICKER"
    }

    fun setSourceScreen(sourceScreen: TargetScreen) {
        // The screen is kept in the saved state handle, so clicks can be handled after the process
        // is recreated.
        savedStateHandle[SAVED_SOURCE_SCREEN] = sourceScreen
        sendScreenNameToAnalytics()
    }

    /**
     * The logger name comes from a string resource, so it is resolved on every read.
     */
    override val logCallerName: String get() = resourceHelper.getString(R.string.stickers_dialog_analytics_logger)

    fun selectTab(position: Int) {
        dispatchAction(StickersAction.TabSelectedAction(position))
    }

    override fun sendScreenNameToAnalytics() {
        analyticsInteractor.sendScreenNameToAnalytics("STICKER")
    }
}

package app.datastore

import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.toolbar.ScreenStateStore
import app.ui.toolbar.UiEffect
import app.ui.toolbar.UiNews
import app.ui.toolbar.UiStateStore
import com.dorriren.preggie.data.AppLogger
import com.dorriren.preggie.ui.base.mvi.UiState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach

object BundleExtras {

  internal class ViewFlowCollector<T>(
    private val flow: Flow<T>?,
    private val transform: suspend (T) -> Unit,
  ) {
    /**
     * Collects this flow on [scope] and applies [transform] to each emitted value.
     * No-op if the flow is null.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
      // The safe calls make a null flow return at once. Collection suspends until the flow
      // completes, and transform runs in order on the collecting coroutine, not on scope.
      flow?.onEach { transform(it) }?.collect()
    }
  }

  internal class SuspendBlockCollector(
    private val block: suspend () -> Unit,
  ) {
    /**
     * Runs the suspend block on [scope] immediately.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
      block()
    }
  }

  internal class LifecycleCollector(
    private val view: View,
    private val owner: LifecycleOwner,
    private val block: suspend () -> Unit,
  ) {
    /**
     * Passes [block] to [collectThrottledClicks] for [view] in the owner's lifecycle scope.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
      // Collection runs in owner.lifecycleScope, not in scope, so its lifetime follows the owner's
      // lifecycle.
      view.collectThrottledClicks(owner.lifecycleScope) { block() }
    }
  }

  internal class EffectErrorHandler {
    /**
     * Handles exceptions from effect flow and logs details.
     */
    suspend operator fun invoke(
      collector: FlowCollector<Any?>,
      error: Throwable,
    ) {
      // Both the stack trace and the logged message are printed, and the error is not rethrown, so
      // the flow stops without crashing the caller.
      error.printStackTrace()
      AppLogger.logDebug(collector, error.toString())
    }
  }

  internal class EffectCollector(
    private val store: UiStateStore,
  ) {
    /**
     * Dispatches a UI news item to the store.
     */
    suspend operator fun invoke(news: UiNews) {
      store.applyNews(news)
    }
  }

  /**
   * Same handling as EffectErrorHandler: print the trace, log through AppLogger, swallow the
   * error.
   */
  internal class StateErrorHandler {
    suspend operator fun invoke(
      flowCollector: FlowCollector<Any?>,
      throwable: Throwable,
    ) {
      throwable.printStackTrace()
      AppLogger.logDebug(flowCollector, throwable.toString())
    }
  }

  internal class StateCollector(
    private val store: ScreenStateStore,
  ) {
    /**
     * Dispatches a UI effect to the store.
     */
    suspend operator fun invoke(effect: UiEffect) {
      store.applyEffect(effect)
    }
  }
  /**
   * Same handling as StateErrorHandler, kept as its own type so each stream has its own handler.
   */
  internal class UiStateErrorHandler {
    suspend operator fun invoke(flowCollector: FlowCollector<Any?>, throwable: Throwable) {
      throwable.printStackTrace()
      AppLogger.logDebug(flowCollector, throwable.toString())
    }
  }

  internal class UiStateCollector(private val store: UiStateStore,) {
    suspend operator fun invoke(uiState: UiState) {
      store.applyState(uiState)
    }
  }
}

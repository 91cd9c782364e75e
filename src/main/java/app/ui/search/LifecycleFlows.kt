/*
 * Lifecycle helper for screens that turn flows into UI calls, with one coroutine per call.
 */
package app.ui.search

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/**
 * Collects the flow each time the owner is started and stops on stop; a null flow collects nothing.
 */
fun <T> LifecycleOwner.collectFlowWhenStarted(flow: Flow<T>?, f: suspend (T) -> Unit) {
    // Main.immediate starts the work without a new dispatch when the caller is already on the main
    // thread.
    lifecycleScope.launch(Dispatchers.Main.immediate) {
        repeatOnLifecycle(Lifecycle.State.STARTED) {
            flow?.collect { f(it) }
        }
    }
}

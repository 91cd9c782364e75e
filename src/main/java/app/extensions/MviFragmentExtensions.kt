/*
 * Launches two coroutines so that state and news are collected independently. Each is cancelled
 * when the view lifecycle stops, restarted when it starts, and ended when the view is destroyed.
 * Call once per created view; a second call would collect everything twice.
 */
package app.extensions

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.ui.toolbar.MviFragment
import kotlinx.coroutines.launch

/**
 * Renders the view model's states and hands over its news while the view is started.
 */
fun MviFragment.bindToViewLifecycle(viewLifecycleOwner: LifecycleOwner) {
    val viewModel = getViewModel()
    viewLifecycleOwner.lifecycleScope.launch {
        viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            viewModel.state.collect { renderUiState(it) }
        }
    }
    viewLifecycleOwner.lifecycleScope.launch {
        viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            viewModel.events.collect { onNews(it) }
        }
    }
}

package app.search.filter

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.CoroutineScope

// Enables or disables the action view from the enabled flag while the owner is started.
internal class EnabledFlagStarter(
	private val owner: LifecycleOwner,
	private val dialog: SearchFiltersDialog
) : suspend (CoroutineScope) -> Unit {

	override suspend fun invoke(scope: CoroutineScope) {
		// Suspends until destruction and restarts collection on each start, so the enabled state
		// is re-applied after returning.
		owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
			dialog.viewModel.enabledFlag.collect { enabled ->
				dialog.actionButton?.isEnabled = enabled
			}
		}
	}
}

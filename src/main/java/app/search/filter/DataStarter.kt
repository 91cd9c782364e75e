package app.search.filter

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.CoroutineScope

// Hands every restrictions data update to the dialog while the owner is started.
internal class DataStarter(
	private val owner: LifecycleOwner,
	private val dialog: SearchFiltersDialog
) : suspend (CoroutineScope) -> Unit {

	override suspend fun invoke(scope: CoroutineScope) {
		// Suspends until destruction; after each restart the dialog may receive a data update it
		// has already handled.
		owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
			dialog.viewModel.restrictionsData.collect { data ->
				dialog.applyRestrictionsData(data)
			}
		}
	}
}

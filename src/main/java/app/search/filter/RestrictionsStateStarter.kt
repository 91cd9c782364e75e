/*
 * repeatOnLifecycle suspends until the owner's lifecycle is destroyed, cancelling this collection
 * below STARTED and launching it afresh on each start; views are reached through safe calls, so
 * absent ones are skipped.
 */
package app.search.filter

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.CoroutineScope

// Mirrors the restrictions state into the switch, text and divider while the owner is started.
internal class RestrictionsStateStarter(
	private val owner: LifecycleOwner,
	private val dialog: SearchFiltersDialog
) : suspend (CoroutineScope) -> Unit {

	override suspend fun invoke(scope: CoroutineScope) {
		owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
			dialog.viewModel.restrictionsState.collect { restrictions ->
				dialog.restrictionsSwitch?.isChecked = restrictions.enabled
				// When disabled, text and divider become GONE, but the text keeps its last value
				// until an enabled state rewrites it.
				if (restrictions.enabled) {
					dialog.restrictionsText?.visibility = View.VISIBLE
					dialog.restrictionsDivider?.visibility = View.VISIBLE
					dialog.restrictionsText?.text = restrictions.restrictions
				} else {
					dialog.restrictionsText?.visibility = View.GONE
					dialog.restrictionsDivider?.visibility = View.GONE
				}
			}
		}
	}
}

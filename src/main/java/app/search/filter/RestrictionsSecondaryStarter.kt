/*
 * Collection is cancelled whenever the owner drops below STARTED and begins again on the next
 * start, and views that are null are skipped through safe calls.
 */
package app.search.filter

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.CoroutineScope

// Mirrors the secondary restrictions state into its switch, text and divider while the owner is started.
internal class RestrictionsSecondaryStarter(
	private val owner: LifecycleOwner,
	private val dialog: SearchFiltersDialog
) : suspend (CoroutineScope) -> Unit {

	override suspend fun invoke(scope: CoroutineScope) {
		owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
			dialog.viewModel.secondaryRestrictionsState.collect { restrictions ->
				dialog.secondaryRestrictionsSwitch?.isChecked = restrictions.enabled
				// The switch tracks the flag either way, but the text is rewritten only when
				// enabled, so a disabled state hides the old text without clearing it.
				if (restrictions.enabled) {
					dialog.secondaryRestrictionsText?.visibility = View.VISIBLE
					dialog.secondaryRestrictionsDivider?.visibility = View.VISIBLE
					dialog.secondaryRestrictionsText?.text = restrictions.restrictions
				} else {
					dialog.secondaryRestrictionsText?.visibility = View.GONE
					dialog.secondaryRestrictionsDivider?.visibility = View.GONE
				}
			}
		}
	}
}

/*
 * Acts as a function returning the CreationExtras used to create a ViewModel, taking the optional
 * producer's result first and consulting the lazy store owner only when that is absent or yields
 * null.
 */
package app.search.filter

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class CreationExtrasSupplier(
	private val extrasProducer: (() -> CreationExtras)?,
	private val owner: Lazy<ViewModelStoreOwner>
) : () -> CreationExtras {

	override fun invoke(): CreationExtras {
		val produced = extrasProducer?.invoke()
		if (produced != null) {
			return produced
		}
		// Falls back to the store owner's default extras, or empty ones.
		val factoryOwner = owner.value as? HasDefaultViewModelProviderFactory
		return if (factoryOwner != null) {
			factoryOwner.defaultViewModelCreationExtras
		} else {
			CreationExtras.Empty
		}
	}
}

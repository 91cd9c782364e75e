/*
 * Supplies the ViewModel factory, taking it from the lazily obtained owner when that owner
 * implements HasDefaultViewModelProviderFactory and otherwise, when the safe cast yields null,
 * from the fragment.
 */
package app.search.filter

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelFactorySupplier(
	private val fragment: Fragment,
	private val owner: Lazy<ViewModelStoreOwner>
) : () -> ViewModelProvider.Factory {

	override fun invoke(): ViewModelProvider.Factory {
		// Prefers the store owner's default factory over the fragment's.
		val factoryOwner = owner.value as? HasDefaultViewModelProviderFactory
		return factoryOwner?.defaultViewModelProviderFactory ?: fragment.defaultViewModelProviderFactory
	}
}

/*
 * Supplies the ViewModelStore of the lazily obtained owner, reading owner.value on each call.
 */
package app.search.filter

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreSupplier(private val owner: Lazy<ViewModelStoreOwner>) : () -> ViewModelStore {

	override fun invoke(): ViewModelStore = owner.value.viewModelStore
}

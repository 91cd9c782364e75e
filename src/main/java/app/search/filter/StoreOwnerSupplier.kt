/*
 * Adapts a producer function into a supplier, calling it anew on each invocation.
 */
package app.search.filter

import androidx.lifecycle.ViewModelStoreOwner

class StoreOwnerSupplier(private val ownerProducer: () -> ViewModelStoreOwner) : () -> ViewModelStoreOwner {

	override fun invoke(): ViewModelStoreOwner = ownerProducer()
}

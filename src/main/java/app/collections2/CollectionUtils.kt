/*
 * Merges two collections into an insertion-ordered set, and builds a ScopeSet from scopes with
 * nulls and Scope.NONE removed.
 */
package app.collections2

import app.scope.Scope
import app.smartcollections.ScopeSet

object CollectionUtils {
    fun <T> mergeCollections(collection1: Collection<T>?, collection: Collection<T>): Collection<T>? {
        if (collection.isEmpty()) return collection1
        if (collection1 == null) return collection
        return when (collection1) {
            is LinkedHashSet<T> -> {
                collection1.addAll(collection)
                collection1
            }
            else -> {
                LinkedHashSet(collection1).apply { addAll(collection) }
            }
        }
    }

    fun filterScopes(scopes: Iterable<Scope?>): ScopeSet =
        ScopeSet().apply {
            addAll(scopes.filterNotNull().filter { it != Scope.NONE })
        }
}

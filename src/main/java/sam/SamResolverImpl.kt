/*
 * Creates a nullable-value cache from the storage manager and keeps the given resolvers.
 */
package sam

import kotlin.reflect.jvm.internal.impl.storage.StorageManager

class SamResolverImpl(storageManager: StorageManager, private val samWithReceiverResolvers: Iterable<*>) : SamWithReceiverResolvers{
    private val cache= storageManager.createCacheWithNullableValues<Any, Any>()


}

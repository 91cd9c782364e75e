package sam

import Mc.n_2

class SamResolverImpl(storageManager: n_2, private val samWithReceiverResolvers: Iterable<*>) : SamWithReceiverResolvers{
    /**
     * Cache created from the storage manager at construction; keys and values are untyped.
     */
    private val cache= storageManager.i<Any, Any>()


}

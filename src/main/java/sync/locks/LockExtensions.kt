package sync.locks

import kotlin.reflect.KProperty

// Returns the held value; the extra parameters follow the property delegate convention.
fun SyncBlock.withLock(lock: Any?, p: KProperty<*>): Any? = invoke()

/**
 * lock and p are unused; only the block's invoke() result is returned.
 */
fun SuspendSyncBlock.withSuspendLock(lock: Any?, p: KProperty<*>): Any? = invoke()

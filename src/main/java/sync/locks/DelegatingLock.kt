/*
 * Forwards lock and unlock to the wrapped Lock, which is a new ReentrantLock by default.
 */
package sync.locks

import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock

open class DelegatingLock @JvmOverloads constructor(protected val delegate: Lock = ReentrantLock()) : ManagedLock {
    override fun lock() {
        delegate.lock()
    }

    override fun unlock() {
        delegate.unlock()
    }
}

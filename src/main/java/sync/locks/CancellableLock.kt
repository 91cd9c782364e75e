/*
 * Lock whose lock() waits in timed attempts and runs a cancellation check after each timed-out
 * attempt. An InterruptedException goes to the handler, and if the handler returns normally,
 * lock() returns without the lock being held.
 */
package sync.locks

import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock

class CancellableLock @JvmOverloads constructor(
    lock: Lock,
    private val checkCancelled: Runnable,
    private val interruptedExceptionHandler: (InterruptedException) -> Unit
) : DelegatingLock(lock) {

    @JvmOverloads
    constructor(checkCancelled: Runnable, interruptedExceptionHandler: (InterruptedException) -> Unit) : this(ReentrantLock(), checkCancelled, interruptedExceptionHandler)

    override fun lock() {
        try {
            // Poll the lock so cancellation can be checked between attempts.
            while (!delegate.tryLock(50L, TimeUnit.MILLISECONDS)) {
                // Runs once per failed 50 ms attempt, so the check runs about every 50 ms while
                // the lock is contended.
                checkCancelled.run()
            }
        } catch (e: InterruptedException) {
            interruptedExceptionHandler(e)
        }
    }
}

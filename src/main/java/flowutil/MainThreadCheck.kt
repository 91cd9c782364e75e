/*
 * Throws IllegalStateException, naming the current thread, unless called on the main looper's
 * thread.
 */
package flowutil

import android.os.Looper

fun checkMainThread() {
    check(Looper.myLooper() == Looper.getMainLooper()) {
        ("Expected to be called on the main thread but was " + Thread.currentThread().name)
    }
}

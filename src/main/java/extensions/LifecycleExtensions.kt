/*
 * Lifecycle-aware collection helpers: launchOnClick turns a view's clicks into a Flow and hands it
 * to collectWithLifecycle.
 */
package extensions

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import reactivecircus.flowbinding.android.view.clicks

/**
 * Collects [flow] while this owner is at least started; a null flow collects nothing.
 */
fun <T> LifecycleOwner.collectWithLifecycle(flow: Flow<T>?, f: suspend (T) -> Unit) {
    if (flow == null) return
    lifecycleScope.launch {
        // repeatOnLifecycle cancels the collect when the owner falls below STARTED and starts a
        // new one when it is started again. A cold flow therefore restarts from its beginning each
        // time.
        repeatOnLifecycle(Lifecycle.State.STARTED) {
            flow.collect { f(it) }
        }
    }
}

/**
 * Runs [f] on every click of [view] while this owner is at least started; a null view is ignored.
 */
fun LifecycleOwner.launchOnClick(view: View?, f: suspend () -> Unit) {
    // view?.clicks() is null for a null view, and collectWithLifecycle then returns without
    // launching anything.
    collectWithLifecycle(view?.clicks()) { f() }
}

package app.talsara

import android.view.View
import androidx.core.view.OneShotPreDrawListener
import androidx.transition.Transition
import divcore.Div2View

open class TransitionScheduler(private val div2View: Div2View) {

    private val pendingTransitions: MutableList<Transition> = mutableListOf()
    private var listenerRegistered = false

    private fun ensureListener() {
        // The flag is reset when the listener runs, so at most one pre-draw listener is pending at a time.
        if (!listenerRegistered) {
            // The listener removes itself after its first pre-draw call.
            OneShotPreDrawListener.add(div2View, ClearTransitionsTask(div2View, this))
            listenerRegistered = true
        }
    }

    open fun addTransition(transition: Transition) {
        pendingTransitions.add(transition)
        ensureListener()
    }

    open fun clearTransitions() {
        pendingTransitions.clear()
    }

    // Runs once before the next draw and drops the pending transitions
    class ClearTransitionsTask(
        private val view: View,
        private val owner: TransitionScheduler,
    ) : Runnable {

        override fun run() {
            owner.listenerRegistered = false
            owner.clearTransitions()
        }

    }

}

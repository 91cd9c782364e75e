/*
 * Records which data item's view holds focus and can hand focus back to a view whose tag matches
 * that record. A FocusCallback registered on the Div2View sets a lock on onFocused and releases it
 * on onBlurred. While the lock holds, updateFocus changes nothing. On release the record is
 * cleared unless restoreFocus suppressed that.
 */
package focus

import android.view.View
import callbacks.FocusListenerCallback
import core.Div2View
import core.VisibilityCalculator
import utils.KeyboardUtils
import widget.FocusableView
import java.lang.ref.WeakReference

/**
 * Tracks the focused view of a [Div2View] and allows its focus to be cleared or restored.
 */
class FocusTracker(div2View: Div2View, private val viewVisibilityCalculator: VisibilityCalculator) {

    private val focusCallback: FocusCallback = FocusCallback()

    private var focusedData: Any? = null
    /**
     * True between the callback's onFocused and onBlurred; updateFocus returns early while it is
     * set.
     */
    private var focusLocked = false

    init {
        div2View.addListener(focusCallback)
    }

    fun updateFocus(divData: Any?, view: FocusableView, hasFocus: Boolean) {
        if (focusLocked) {
            return
        }

        if (hasFocus) {
            focusedData = divData
            lastFocusedView = WeakReference(view)
            view.setSelection(view.length())
        }
        else if (!hasFocus) {
            focusedData = null
            lastFocusedView = null
        }
    }

    fun clearFocusedView() {
        lastFocusedView?.get()?.let {
            it.clearFocus()
            KeyboardUtils.hideKeyboard(it)
        }
    }

    fun restoreFocus(view: View) {
        // Refocuses only while locked, and only the view whose tag equals the recorded data.
        if (view.tag != null && view.tag == focusedData && focusLocked) {
            // Suppression keeps focusedData through the next onBlurred, so the record outlives
            // this restore.
            focusCallback.setSuppressed(true)
            view.requestFocus()
        }
    }

    /**
     * Locks focus updates while active; on release, clears the focused data unless suppressed.
     */
    inner class FocusCallback : FocusListenerCallback {

        private var suppressed = false

        override fun onFocused() {
            focusLocked = true
            suppressed = false
        }

        override fun onBlurred() {
            focusLocked = false

            if (!suppressed)
                focusedData = null
        }

        fun setSuppressed(suppressed: Boolean) {
            this.suppressed = suppressed
        }
    }

    companion object {
        /**
         * Kept in the companion, so every FocusTracker instance shares it; the weak reference does
         * not keep the view alive.
         */
        private var lastFocusedView: WeakReference<FocusableView>? = null
    }
}

/*
 * Extends VisibilityAction with lifecycle and visibility-event callbacks, all defaulting to
 * no-ops.
 */
package focus

import visibility.VisibilityAction

interface FocusListener: VisibilityAction {

    fun onStart() {}

    fun onStop() {}

    fun onPause() {}

    fun onResume() {}

    fun onEvent(e: FocusEvents.VisibilityEvent) {}

    fun onFinish() {}

}

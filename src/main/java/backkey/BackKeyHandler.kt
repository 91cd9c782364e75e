/*
 * Lets a registered listener take the back key for the owner view. A first back-key down with no
 * repeats starts tracking through the view's key dispatcher state. The matching up event calls the
 * listener only if that tracking was not cancelled. Setting a listener, showing the view or
 * getting window focus makes the view focusable and asks for focus, so that key events reach it.
 */
package backkey

import android.view.KeyEvent
import android.view.View

class BackKeyHandler(private val owner: View){

      private var listener: BackClickListener? = null

    private fun refreshFocus() {
        with(owner){
            // Skipped when there is no listener or when the window lacks focus.
            if (listener != null && hasWindowFocus() ) {
                isFocusable = true

                isFocusableInTouchMode = true
                if (isShown)
                    requestFocus()
                else if (hasFocus())
                    rootView?.requestFocus(View.FOCUS_UP)
            }
        }
    }

    fun handleBackKey(k:Int, e:KeyEvent):Boolean {
        when {
            listener == null || k != KeyEvent.KEYCODE_BACK -> return false
            e.action == KeyEvent.ACTION_DOWN && e.repeatCount == 0 -> {
                owner.keyDispatcherState?.startTracking(e, this)
                return true
            }
            e.action == KeyEvent.ACTION_UP -> {
                owner.keyDispatcherState?.handleUpEvent(e)
                return e.isTracking && !e.isCanceled && listener!!.onBackClick()
            }
        }
        return false
    }

    fun onViewShown(){
      refreshFocus()
    }

    fun onWindowFocusChanged(hasFocus:Boolean){
        if (hasFocus) {
            refreshFocus()
        }
    }

    fun setBackClickListener(backClickListener: BackClickListener?){
        listener=backClickListener
        refreshFocus()
    }

    interface BackClickListener {
       fun onBackClick(): Boolean
   }

}

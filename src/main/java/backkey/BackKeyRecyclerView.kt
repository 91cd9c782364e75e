/*
 * RecyclerView base that sends key events to a BackKeyHandler before the input method sees them.
 * When the handler declines an event, the normal pre-IME handling runs.
 */
package backkey

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class BackKeyRecyclerView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : RecyclerView(context, attrs, defStyleAttr) {

    private val backKeyHandler = BackKeyHandler(this)

    override fun onWindowFocusChanged(b:Boolean) {
        super.onWindowFocusChanged(b)
        backKeyHandler.onWindowFocusChanged(b)
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) = backKeyHandler.onViewShown()

    override fun onKeyPreIme(k:Int, e: KeyEvent): Boolean=backKeyHandler.handleBackKey(k, e) || super.onKeyPreIme(k, e)


    fun setOnBackClickListener(listener: BackKeyHandler.BackClickListener?) {
        // With a listener, the list takes focus before its children, so it keeps focus and gets
        // the back key. Without one, the children get focus first.
        descendantFocusability = if (listener != null) ViewGroup.FOCUS_BEFORE_DESCENDANTS else ViewGroup.FOCUS_AFTER_DESCENDANTS
        backKeyHandler.setBackClickListener(listener)
    }
}

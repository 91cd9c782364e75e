/*
 * Top-level forms of two ViewUtils extensions, imported under other names so the calls do not
 * resolve back to these functions, plus a click debouncer.
 */
package app.datastore

import android.content.Context
import android.os.SystemClock
import android.view.View
import android.widget.ImageView
import androidx.annotation.ColorRes
import app.datastore.ViewUtils.loadImage as loadInto
import app.datastore.ViewUtils.resolveColor as resolveIn

/** [colorString] as a colour, or the colour resource [colorRes] when it is missing or no colour. */
fun resolveColor(context: Context, colorString: String?, @ColorRes colorRes: Int): Int =
    context.resolveIn(colorString, colorRes)

/** Loads the image at [urlImage] into [viewImage], showing [fallbackImage] while it loads or when there is none. */
fun loadImage(viewImage: ImageView, urlImage: String?, fallbackImage: Int) = viewImage.loadInto(urlImage, fallbackImage)

/** Runs [action] on a click of [view], ignoring the clicks that follow within half a second. */
fun onClickDebounced(view: View, action: () -> Unit) {
    // Captured by the listener, so each call keeps its own last time; calling again on the same
    // view replaces the listener and starts afresh.
    var last = 0L
    view.setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        // elapsedRealtime is unaffected by clock changes. Example: clicks at 1000, 1300 and 1600
        // ms run the first and the third, because the dropped click does not move last.
        if (last == 0L || now - last >= 500) {
            last = now
            action()
        }
    }
}

/*
 * Turns taps anywhere on the tile into Unit emissions on the shared flow passed in, after
 * throttle(200), and sets the tile's width from the screen width.
 */
package app.photopicker2

import android.view.View
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.recyclerview.widget.RecyclerView
import app.datastore.throttle
import com.dorriren.preggie.util.dp
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import reactivecircus.flowbinding.android.view.clicks

class CameraTileViewHolder(
    view: View,
    lifecycleCoroutineScope: LifecycleCoroutineScope,
    clicksFlow: MutableSharedFlow<Unit>,
) : RecyclerView.ViewHolder(view) {


    /**
     * The collector is launched once in the lifecycle scope and is not tied to binding, so it
     * lasts as long as that scope.
     */
    init {
        itemView.clicks()
            .throttle(200)
            .onEach { clicksFlow.emit(Unit) }
            .launchIn(lifecycleCoroutineScope)
        val displayWidth = view.resources.displayMetrics.widthPixels
        // The width is the display's pixel width less the sum of 94.dp, 12.dp and 6.dp for this
        // context.
        view.layoutParams.width = displayWidth - 94.dp(view.context) - 12.dp(view.context) - 6.dp(view.context)
    }

    companion object
}

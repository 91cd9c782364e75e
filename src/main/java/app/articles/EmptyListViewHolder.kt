/*
 * Shows an EmptyListItem in an ErrorEmptyView and turns its button and clickable message spans
 * into lambdas emitted on the shared clickFlow, launched in the given coroutine scope. When both a
 * scope and a flow are given, init also collects the view's buttonClickFlow, throttled by 200 ms,
 * in that scope.
 */
package app.articles

import android.text.Spannable
import android.text.SpannableString
import android.view.View
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.recyclerview.widget.RecyclerView
import app.datastore.throttle
import com.dorriren.preggie.data.AppLogger
import com.dorriren.preggie.domain.models.span.SpanInfo
import com.dorriren.preggie.util.ColoredClickableSpan
import com.dorriren.preggie.widget.errorview.ErrorEmptyView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class EmptyListViewHolder(
        private val view: ErrorEmptyView,
        val lifecycleOwner: LifecycleCoroutineScope?,
        val clickFlow: MutableSharedFlow<() -> Unit>?
) : RecyclerView.ViewHolder(view) {
    private var item: EmptyListItem? = null

    init {
        if (lifecycleOwner != null && clickFlow != null) {
            // This collection lives in lifecycleOwner, not in the holder, so it runs until that
            // scope is cancelled.
            throttle(view.buttonClickFlow, 200L).onEach {
                item?.buttonClick?.also {
                    clickFlow.emit(it)
                }
            }.launchIn(lifecycleOwner)
        }
    }

    fun bind(item: EmptyListItem) {
        view.illustrationResource = item.icon
        view.errorTitle = item.title

        // A null message leaves the view with null, and a message with null spans becomes a plain
        // SpannableString.
        val message = item.message?.let {
            item.spans?.let { applySpans(it, item.message) } ?: SpannableString(item.message)
        }
        view.errorMessage = message
        view.buttonText = item.buttonLabel
        view.buttonClickListener = View.OnClickListener {
            // Dispatchers.Main.immediate runs the emit at once when already on the main thread,
            // instead of posting it.
            lifecycleOwner?.launch(Dispatchers.Main.immediate) {
                clickFlow?.emit(item.buttonClick)
            }
        }
        view.refresh()
    }

    private fun applySpans(spans: List<SpanInfo>, message: String): SpannableString {
        val spannableString = SpannableString(message)
        spans.forEach { span ->
            try {
                val clickableSpan = object : ColoredClickableSpan(span.color, false, null) {
                    override fun onClick(widget: View) {
                        lifecycleOwner?.launch(Dispatchers.Main.immediate) {
                            clickFlow?.emit(span.onClick)
                        }
                    }
                }

                spannableString.setSpan(
                        clickableSpan,
                        span.range.location,
                        span.range.location + span.range.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
                AppLogger.logDebugWithTag("ERROR_ITEM_SPAN", "apply span error $throwable")
            }
        }

        return spannableString
    }
}

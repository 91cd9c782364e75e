/*
 * Binds one thanks entry to a list row and reports taps on that row. The click subscription made
 * at construction reads the item field, which bindItem overwrites on every bind, so a recycled
 * holder emits the entry it currently shows.
 */
package app.thanks

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.dorriren.preggie.R
import com.dorriren.preggie.domain.mvvm.profile.ThanksItem
import com.dorriren.preggie.domain.mvvm.profile.ThanksListType
import app.datastore.throttle
import app.helpers.ImageUtils
import app.helpers.TimeFormatter
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import reactivecircus.flowbinding.android.view.clicks

class ItemViewHolder(
    view: View,
    lifecycleCoroutineScope: LifecycleCoroutineScope,
    clickFlow: MutableSharedFlow<ThanksItem.Item>
) : RecyclerView.ViewHolder(view) {

    private val titleView: TextView = view.findViewById(R.id.title)
    private val dateView: TextView = view.findViewById(R.id.date)
    private val bodyView: TextView = view.findViewById(R.id.body)
    private val imageView: ImageView = view.findViewById(R.id.image)

    /**
     * Read once per holder and used as both the width and the height of the resized image URL.
     */
    private val imageSize = view.context.resources.getDimensionPixelSize(R.dimen.thanks_item_image_size)

    private var item: ThanksItem.Item? = null

    init {
        itemView.clicks()
            .throttle(200)
            .onEach {
                // Before the first bind, item is null and a tap emits nothing.
                item?.let { clickFlow.emit(it) }
            }
            .launchIn(lifecycleCoroutineScope)
    }

    fun bindItem(item: ThanksItem.Item) {
        this.item = item

        titleView.text = itemView.context.getString(
            if (item.listType == ThanksListType.Posts) R.string.thanks_by_you else R.string.thanks_for_you,
            item.count.toString()
        )

        // dateline is scaled by 1000 before formatting, so 1700000000 becomes 1700000000000.
        dateView.text = TimeFormatter.formatDotDate(item.dateline * 1000)

        // Null or empty text falls back to the thanks_no_text string.
        bodyView.text = item.text
            .let { if (it.isNullOrEmpty()) itemView.context.getString(R.string.thanks_no_text) else it }

        // Visibility is reset on every bind because holders are reused for rows with and without
        // images.
        imageView.isVisible = item.image != null
        item.image?.let {
            Glide.with(itemView)
                .load(
                    ImageUtils.buildResizedUrl(
                        it,
                        imageSize,
                        imageSize,
                        itemView.context
                    )
                )
                .into(imageView)
        }
    }
}

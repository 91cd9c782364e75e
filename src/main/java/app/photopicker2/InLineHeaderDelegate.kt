/*
 * Supplies the list adapter's header row. It claims any InLinePickerItem.Header, inflates
 * camera_picker_header into an InLineHeaderViewHolder and binds only the camera button's
 * visibility. Every header holder it creates shares the same two flows: the camera button feeds
 * clicks and the gallery button feeds galleryClicks. A screen therefore collects those two public
 * flows rather than reaching into holders.
 */
package app.photopicker2

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.recyclerview.widget.RecyclerView
import app.articles.DiffableListItem
import app.delegates.AdapterDelegate
import com.dorriren.preggie.R
import com.dorriren.preggie.domain.mvvm.photos.InLinePickerItem
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

class InLineHeaderDelegate(
    private val lifecycleCoroutineScope: LifecycleCoroutineScope
) : AdapterDelegate() {

    /**
     * Neither flow has replay or a buffer, so a tap is lost if nothing collects the matching
     * public flow at that moment.
     */
    private val clicksChannel = MutableSharedFlow<Unit>()
    val clicks: SharedFlow<Unit> = clicksChannel.asSharedFlow()
    private val galleryChannel = MutableSharedFlow<Unit>()
    val galleryClicks: SharedFlow<Unit> = galleryChannel.asSharedFlow()

    override fun isForViewType(item: Any, items: List<*>, position: Int): Boolean {
        return isHeaderItem(item as DiffableListItem, items, position)
    }

    override fun onBindViewHolder(item: Any, viewHolder: RecyclerView.ViewHolder, payloads: List<Any>) {
        bindHeader(
            item as InLinePickerItem.Header,
            viewHolder as InLineHeaderViewHolder,
            payloads
        )
    }

    /**
     * This is a type check, so every Header instance matches, whatever its hasCamera value.
     */
    protected open fun isHeaderItem(item: DiffableListItem, items: List<*>, position: Int): Boolean {
        return item is InLinePickerItem.Header
    }

    protected open fun bindHeader(item: InLinePickerItem.Header, holder: InLineHeaderViewHolder, payloads: List<Any?>) {
        holder.bindHeaderVisibility(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup): InLineHeaderViewHolder = LayoutInflater
        .from(parent.context)
        .inflate(R.layout.camera_picker_header, parent, false)
        .let { view ->
                InLineHeaderViewHolder(
                    view,
                    lifecycleCoroutineScope,
                    clicksChannel,
                    galleryChannel
                )
            }

}

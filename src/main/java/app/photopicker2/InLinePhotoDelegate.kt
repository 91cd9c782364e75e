/*
 * Supplies the inline picker's photo tiles to a delegating adapter. It claims only Photo items,
 * inflates one tile layout per holder and binds each item, passing on at most one payload. Every
 * holder it creates gets the same shared flow, so taps from all tiles merge into the single stream
 * that collectors read through clicks. The lifecycle scope given at construction goes to each
 * holder as well.
 */
package app.photopicker2

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.recyclerview.widget.RecyclerView
import app.delegates.AdapterDelegate
import com.dorriren.preggie.R
import com.dorriren.preggie.domain.mvvm.photos.InLinePickerItem
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * Adapter delegate for the photo tiles; a tap on a tile comes out of [clicks] with its photo.
 */
class InLinePhotoDelegate(private val lifecycleCoroutineScope: LifecycleCoroutineScope) : AdapterDelegate() {

    /**
     * Built with no replay and no extra buffer, so a tap emitted while nobody collects is dropped
     * and not kept for a later collector.
     */
    private val clicksChannel = MutableSharedFlow<InLinePickerItem.Photo>()
    val clicks: SharedFlow<InLinePickerItem.Photo> = clicksChannel.asSharedFlow()

    override fun isForViewType(item: Any, items: List<*>, position: Int): Boolean =
        item is InLinePickerItem.Photo

    /**
     * Only the first payload counts: with one the holder rebinds just the selection label.
     */
    override fun onBindViewHolder(item: Any, viewHolder: RecyclerView.ViewHolder, payloads: List<Any>) {
        (viewHolder as InLinePhotoViewHolder).bind(item as InLinePickerItem.Photo, payloads.firstOrNull())
    }

    /**
     * Inflated against the parent for its layout params but not attached to it, since RecyclerView
     * attaches holder views itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup): InLinePhotoViewHolder =
        LayoutInflater.from(parent.context).inflate(R.layout.camera_call, parent, false)
            .let { view -> InLinePhotoViewHolder(view, lifecycleCoroutineScope, clicksChannel) }
}

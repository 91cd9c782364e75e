/*
 * Shows one picker photo. bind stores the item, refreshes the selection badge and, for a full
 * bind, loads the image with Glide. A click collector launched once in init emits whichever photo
 * was bound last, so a recycled holder reports its current item without subscribing again.
 */
package app.photopicker2

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.recyclerview.widget.RecyclerView
import app.datastore.throttle
import app.helpers.ImageUtils.roundedRequestOptions
import com.bumptech.glide.Glide
import com.dorriren.preggie.R
import com.dorriren.preggie.data.AppLogger
import com.dorriren.preggie.domain.mvvm.photos.InLinePickerItem
import com.dorriren.preggie.util.dp
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import reactivecircus.flowbinding.android.view.clicks

class InLinePhotoViewHolder(
    view: View,
    lifecycleCoroutineScope: LifecycleCoroutineScope,
    clicksFlow: MutableSharedFlow<InLinePickerItem.Photo>,
) : RecyclerView.ViewHolder(view) {

    private val rootView = view
    private val thumbnail: ImageView = rootView.findViewById(R.id.camera_call_thumbnail)
    private val selectionLabel: TextView = rootView.findViewById(R.id.camera_call_selection_label)

    /**
     * This stays null until the first bind, so a tap before then emits nothing.
     */
    private var photo: InLinePickerItem.Photo? = null


    init {
        itemView.clicks()
            .throttle(200)
            .onEach {
                photo?.let {
                    clicksFlow.emit(it)
                }
            }
            .launchIn(lifecycleCoroutineScope)
    }

    private fun showSelection(photo: InLinePickerItem.Photo) {
        when {
            photo.isSelected -> {
                selectionLabel.isSelected = true // to switch between drawable styles
                // selectedPosition counts from zero: the first selected photo has 0 and shows "1".
                selectionLabel.text = (photo.selectedPosition + 1).toString() // to render actual number of a selection
            }
            else -> {
                selectionLabel.isSelected = false
                selectionLabel.text = ""
            }
        }
    }

    fun bind(item: InLinePickerItem.Photo, payload: Any?) {
        photo = item
        showSelection(item)
        AppLogger.logDebugTag("InLinePhotoDelegate", "bind() payload $payload, path = ${item.displayPath}")
        // A null payload means a full bind and reloads the image. Any non-null payload is a
        // partial update that keeps the loaded image and refreshes only the badge above.
        when (payload == null) {
            true -> {
                val requestBuilder = Glide.with(rootView)
                    .load(item.displayPath)
                // This request loads the same path at 0.3 of its size and is shown in place of the
                // image until the full request finishes.
                val thumbnailRequest = Glide.with(itemView)
                    .load(item.displayPath)
                    .sizeMultiplier(0.3f)
                requestBuilder
                    .thumbnail(thumbnailRequest)
                    .clone()
                    .apply(roundedRequestOptions(6.dp(itemView.context)))
                    .into(thumbnail)
            }
            else -> Unit
        }
    }

}

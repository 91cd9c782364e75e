/*
 * Wires the header's camera and gallery buttons to two separate shared flows, each passed through
 * throttle(200). It shows or hides the camera button for each bound item.
 */
package app.photopicker2

import android.view.View
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.recyclerview.widget.RecyclerView
import app.datastore.throttle
import com.dorriren.preggie.R
import com.dorriren.preggie.domain.mvvm.photos.InLinePickerItem
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import reactivecircus.flowbinding.android.view.clicks

class InLineHeaderViewHolder(
    view: View,
    lifecycleCoroutineScope: LifecycleCoroutineScope,
    cameraClicksFlow: MutableSharedFlow<Unit>,
    galleryClicksFlow: MutableSharedFlow<Unit>,
) : RecyclerView.ViewHolder(view) {

    /**
     * The findViewById result is assigned to a non-null View, so a layout without these ids fails
     * as soon as the holder is built.
     */
    private val cameraButton: View = view.findViewById(R.id.header_button_camera)
    private val galleryButton: View = view.findViewById(R.id.header_button_gallery)

    init {
        cameraButton.clicks()
            .throttle(200)
            .onEach {
                cameraClicksFlow.emit(Unit)
            }
            .launchIn(lifecycleCoroutineScope)

        galleryButton.clicks()
            .throttle(200)
            .onEach {
                galleryClicksFlow.emit(Unit)
            }
            .launchIn(lifecycleCoroutineScope)
    }


    /**
     * Only the camera button changes here and the gallery button's visibility is never touched.
     * GONE removes the camera button from the layout instead of leaving an empty gap.
     */
    fun bindHeaderVisibility(item: InLinePickerItem.Header) {
        cameraButton.visibility = when {
            item.hasCamera -> View.VISIBLE
            else -> View.GONE
        }
    }

}

/*
 * Feeds the in-line picker's list through an AsyncListDifferDelegationAdapter. That adapter diffs
 * each new list against the old one with FeedItemDiffCallback and asks the three delegates which
 * one draws each item. The screen submits lists through submitList and collects the four click
 * flows. Each flow is read from the delegate that owns the tapped row, and each default delegate
 * is built on the given lifecycle scope.
 */
package adapter

import androidx.lifecycle.LifecycleCoroutineScope
import app.articles.DiffableListItem
import app.articles.FeedItemDiffCallback
import app.photopicker2.AccessDeniedDelegate
import app.photopicker2.InLineHeaderDelegate
import app.photopicker2.InLinePhotoDelegate
import com.dorriren.preggie.domain.mvvm.photos.InLinePickerItem
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter
import kotlinx.coroutines.flow.Flow

/**
 * Items of the in-line photo picker: the camera and gallery header, the access denied tile and the
 * photos. Taps come out as flows, shared by every view holder of a delegate.
 */
class PickerAdapter(
    lifecycleCoroutineScope: LifecycleCoroutineScope,
    private val headerDelegate: InLineHeaderDelegate = InLineHeaderDelegate(lifecycleCoroutineScope),
    private val accessDeniedDelegate: AccessDeniedDelegate = AccessDeniedDelegate(lifecycleCoroutineScope),
    private val photoDelegate: InLinePhotoDelegate = InLinePhotoDelegate(lifecycleCoroutineScope),
) : AsyncListDifferDelegationAdapter<DiffableListItem>(
    FeedItemDiffCallback(),
    headerDelegate,
    accessDeniedDelegate,
    photoDelegate,
) {

    /**
     * Camera and gallery taps both come from the header delegate, as two separate flows.
     */
    fun cameraClicks(): Flow<Unit> = headerDelegate.clicks

    fun galleryClicks(): Flow<Unit> = headerDelegate.galleryClicks

    fun accessDeniedClicks(): Flow<Unit> = accessDeniedDelegate.clicks

    fun photoClicks(): Flow<InLinePickerItem.Photo> = photoDelegate.clicks

    fun submitList(items: List<InLinePickerItem>) {
        // setItems hands the list to the async differ, so the rows change only after the diff
        // finishes off the main thread.
        setItems(items)
    }
}

/*
 * Picks the selected photo tiles out of an inline picker's items, keeping their list order. Both
 * entry points first narrow the items to photos and then share one selection filter.
 */
package app.photopicker

import com.dorriren.preggie.domain.mvvm.photos.InLinePickerItem
import com.dorriren.preggie.domain.mvvm.photos.InLinePickerState

/**
 * The selected photos among the picker's items, in list order.
 */
internal object SelectedPhotos {

    fun of(items: List<InLinePickerItem>): List<InLinePickerItem.Photo> =
        filter(items.filterIsInstance<InLinePickerItem.Photo>())

    /**
     * A state whose content has no items yet gives an empty list rather than null.
     */
    fun from(state: InLinePickerState): List<InLinePickerItem.Photo> =
        filter(state.content.items?.filterIsInstance<InLinePickerItem.Photo>() ?: emptyList())

    fun filter(photos: List<InLinePickerItem.Photo>): List<InLinePickerItem.Photo> =
        photos.filter { it.isSelected }
}

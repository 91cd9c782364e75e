/*
 * Comparator that sorts photos by ascending selectedPosition, so earlier selections come first.
 */
package app.photopicker

import com.dorriren.preggie.domain.mvvm.photos.InLinePickerItem

class PhotoOrderComparator : Comparator<InLinePickerItem.Photo> {
    override fun compare(a: InLinePickerItem.Photo, b: InLinePickerItem.Photo) = compareValues(a.selectedPosition, b.selectedPosition)
}

/*
 * Comparator that sorts photos by ascending selectedPosition, putting lower positions before
 * higher ones.
 */
package app.photopicker

import com.dorriren.preggie.domain.mvvm.photos.InLinePickerItem

class PhotoOrderComparatorCopy : Comparator<InLinePickerItem.Photo> {
    override fun compare(a: InLinePickerItem.Photo, b: InLinePickerItem.Photo) = compareValues(a.selectedPosition, b.selectedPosition)
}

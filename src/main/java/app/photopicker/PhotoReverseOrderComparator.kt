/*
 * Comparator that sorts photos by dateline, newest first, because b is compared before a.
 */
package app.photopicker

import com.dorriren.preggie.domain.mvvm.photos.InLinePickerItem

class PhotoReverseOrderComparator : Comparator<InLinePickerItem.Photo> {
    override fun compare(a: InLinePickerItem.Photo, b: InLinePickerItem.Photo) = compareValues(b.dateline, a.dateline)
}

/*
 * Predicate that keeps only photos whose isSelected flag is false.
 */
package app.photopicker

import com.dorriren.preggie.domain.mvvm.photos.InLinePickerItem

internal object UnselectedPhotoFilter : (InLinePickerItem.Photo) -> Boolean {
    override fun invoke(photo: InLinePickerItem.Photo) = !photo.isSelected
}

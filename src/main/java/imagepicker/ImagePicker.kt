/*
 * Builds the picker screen as a ScreenFragment by passing the count limit and the preselected
 * images straight to ImagePickerFragment.newInstance.
 */
package imagepicker

import com.dorriren.preggie.domain.models.image_picker.InLineImage
import com.dorriren.preggie.ui.base.ScreenFragment
import image.picker.ImagePickerFragment

/**
 * Entry to the full image picker: the screen that opens with [selectedImages] already chosen and
 * returns at most [maxCount] images.
 */
object ImagePicker {

    fun createResult(maxCount: Int, selectedImages: ArrayList<InLineImage>): ScreenFragment =
        ImagePickerFragment.newInstance(maxCount, selectedImages)
}

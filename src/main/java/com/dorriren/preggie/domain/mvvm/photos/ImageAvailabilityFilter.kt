/*
 * Keeps only the photos whose originImagePath is among the paths the file service reports as
 * available, in their input order.
 */
package com.dorriren.preggie.domain.mvvm.photos

import app.feed3.FileService
import callbacks.CheckImageAvailabilityUseCase

class ImageAvailabilityFilter(
    private val imagesProvider: FileService,
) : CheckImageAvailabilityUseCase {

    override fun invoke(images: List<InLinePickerItem.Photo>): List<InLinePickerItem.Photo> {
        val result = mutableListOf<InLinePickerItem.Photo>()

        val allPaths = images.map { it.originImagePath }
        // Makes one batch availability check for all paths rather than one call per image.
        // Duplicates in the input are each kept if their path is available.
        val availablePaths = imagesProvider.checkImageAvailability(allPaths)
        for (image in images) {
            if (availablePaths.contains(image.originImagePath)) {
                result.add(image)
            }
        }

        return result
    }
}

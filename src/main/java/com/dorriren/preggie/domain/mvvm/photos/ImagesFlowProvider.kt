/*
 * Supplies recent photos as a cold flow. On collection, the flow fetches folder images from the
 * file service and emits them as one list. MappedFlow wraps that flow. Its collect installs
 * ImageMappingCollector, which converts each emitted list of InLineImage into picker Photo items
 * before passing it downstream. Nothing is fetched until a collector subscribes, and each
 * collection fetches again.
 */
package com.dorriren.preggie.domain.mvvm.photos

import app.feed3.FileService
import callbacks.FetchRecentImagesUseCase
import com.dorriren.preggie.domain.models.image_picker.InLineImage
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow

class ImagesFlowProvider(
    private val imagesProvider: FileService,
) : FetchRecentImagesUseCase {

    override fun invoke(): Flow<List<InLinePickerItem.Photo>> {
        return MappedFlow(
            flow {
                emit(imagesProvider.getFolderImages() as List<InLineImage>)
            }
        )
    }

    private class MappedFlow(
        private val flow: Flow<List<InLineImage>>
    ) : Flow<List<InLinePickerItem.Photo>> {
        override suspend fun collect(collector: FlowCollector<List<InLinePickerItem.Photo>>) {
            flow.collect(ImageMappingCollector(collector))
        }

        private class ImageMappingCollector(
            private val collector: FlowCollector<List<InLinePickerItem.Photo>>
        ): FlowCollector<List<InLineImage>> {
            override suspend fun emit(value: List<InLineImage>) {
                collector.emit(
                    value.map {
                        // selectedPosition keeps its default of -1, so every mapped photo starts
                        // unselected. The source date becomes dateline.
                        InLinePickerItem.Photo(
                            originImagePath = it.originImagePath,
                            imagePath = it.imagePath,
                            dateline = it.date,
                        )
                    }
                )
            }
        }
    }
}

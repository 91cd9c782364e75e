/*
 * Messages the in-line photo picker screen sends to its view model. Every case is @Parcelize, so
 * each can be written to a parcel and read back with its fields. The plain objects carry no data,
 * while the classes carry setup values, a chosen photo, or the bundle of a gallery result or a
 * fragment result.
 */
package com.dorriren.preggie.domain.mvvm.photos

import android.os.Bundle
import com.dorriren.preggie.ui.base.FragmentResultToProcess
import com.dorriren.preggie.ui.base.mvi.UiAction
import kotlinx.parcelize.Parcelize

/**
 * What the in-line photo picker screen asks its view model to do.
 */
sealed class InLinePickerAction : UiAction {

    /**
     * First action of the screen: bundle is its saved instance state (null on a fresh start) and
     * key the tag its state is saved under.
     */
    @Parcelize
    data class InitItems(
        val bundle: Bundle?,
        val key: String?,
        val maxCount: Int,
        val source: Source,
    ) : InLinePickerAction()

    @Parcelize
    data object UpdateItems : InLinePickerAction()

    @Parcelize
    data object ChooseMoreImages : InLinePickerAction()

    @Parcelize
    data object AccessDeniedClicked : InLinePickerAction()

    @Parcelize
    data object Camera : InLinePickerAction()

    @Parcelize
    data class PhotoSelected(val photo: InLinePickerItem.Photo) : InLinePickerAction()

    @Parcelize
    data object Cancel : InLinePickerAction()

    @Parcelize
    data object Gallery : InLinePickerAction()

    @Parcelize
    data object Send : InLinePickerAction()

    @Parcelize
    data class ApplyResults(val value: FragmentResultToProcess) : InLinePickerAction()

    @Parcelize
    data object HandleCameraResult : InLinePickerAction()

    /**
     * Unlike HandleDefaultGalleryResult, it also carries openSystemGallery.
     */
    @Parcelize
    data class HandleGalleryPickerResult(
        val bundle: Bundle,
        val openSystemGallery: Boolean,
    ) : InLinePickerAction()

    @Parcelize
    data class HandleDefaultGalleryResult(val bundle: Bundle) : InLinePickerAction()
}

/*
 * Messages the thanks list screen sends to its view model: InitContent first, then a new sort or
 * list type, a clicked row, or the data-free requests to load more and to update the background.
 */
package com.dorriren.preggie.domain.mvvm.profile

import android.os.Bundle
import android.os.Parcel
import com.dorriren.preggie.domain.models.profile.ThanksInfo
import com.dorriren.preggie.ui.base.mvi.UiAction

/**
 * What the thanks list screen asks its view model to do. Actions are handled in memory only;
 * nothing of them is written to a parcel.
 */
sealed class ThanksAction : UiAction {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = Unit

    /** First start of the screen; savedInstanceState is non-null when it is recreated. */
    class InitContent(
        val savedInstanceState: Bundle?,
        val customTag: String,
        val thanksInfo: ThanksInfo.Thanked?
    ) : ThanksAction()

    class ChangeSort(val sortType: ThanksSortType) : ThanksAction()

    class ChangeType(val type: ThanksListType) : ThanksAction()

    /**
     * item is the row itself, whose onClick yields the post or comment behind it.
     */
    class ItemClicked(val item: ThanksItem.Item) : ThanksAction()

    object LoadMore : ThanksAction()

    object UpdateBackground : ThanksAction()
}

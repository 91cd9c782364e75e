/*
 * Wraps the search root list state so it can go into a parcel as one nested Parcelable.
 */
package com.dorriren.preggie.domain.models.search.root

import android.os.Parcel
import android.os.Parcelable
import com.dorriren.preggie.domain.base.UiListState
import com.dorriren.preggie.ui.base.mvi.UiState

/**
 * State of the search root screen: the list of suggest rows; null items mean nothing has loaded.
 */
data class SearchRootState(
    val content: UiListState,
) : UiState {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(content, flags)
    }

    companion object CREATOR : Parcelable.Creator<SearchRootState> {
        /**
         * readParcelable with a class loader is deprecated on newer Android; a null read falls
         * back to a default UiListState().
         */
        @Suppress("DEPRECATION")
        override fun createFromParcel(parcel: Parcel): SearchRootState = SearchRootState(
            parcel.readParcelable(UiListState::class.java.classLoader) ?: UiListState()
        )

        override fun newArray(size: Int): Array<SearchRootState?> = arrayOfNulls(size)
    }
}

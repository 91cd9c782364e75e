/*
 * Holds the inline picker's screen state and saves it to a Parcel. The state covers list content,
 * the access flag, whether more images are shown, and the selected and maximum counts. The list
 * state is written first through its own Parcelable code, followed by four ints. createFromParcel
 * must read them back in exactly that order.
 */
package com.dorriren.preggie.domain.mvvm.photos

import android.os.Parcel
import android.os.Parcelable
import com.dorriren.preggie.domain.base.UiListState
import com.dorriren.preggie.ui.base.mvi.UiState

data class InLinePickerState(
    val content: UiListState = UiListState(),
    val accessDenied: Boolean,
    val moreImagesVisible: Boolean = false,
    val selectedCount: Int = 0,
    val maxCount: Int = 0,
) : UiState {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, i: Int) = with(parcel) {
        content.writeToParcel(parcel, i)
        // Booleans are stored as 1 or 0 and read back with any nonzero value meaning true.
        writeInt(if (accessDenied) 1 else 0)
        writeInt(if (moreImagesVisible) 1 else 0)
        writeInt(selectedCount)
        writeInt(maxCount)
    }

    companion object CREATOR : Parcelable.Creator<InLinePickerState> {
        override fun createFromParcel(parcel: Parcel): InLinePickerState = with(parcel) {
            InLinePickerState(
                UiListState.CREATOR.createFromParcel(this),
                (parcel.readInt() != 0),
                (parcel.readInt() != 0),
                readInt(),
                readInt(),
            )
        }

        override fun newArray(size: Int): Array<InLinePickerState?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Pairs the list content with a scroll flag and implements Parcelable by hand, because
 * ChatsContent is only Serializable, not Parcelable.
 */
package com.dorriren.preggie.domain.chat

import android.os.Parcel
import android.os.Parcelable
import com.dorriren.preggie.ui.base.mvi.UiState

/**
 * State of the chat list screen. needScrollToTop asks the screen to keep the list at its top when
 * new rows come in while the first row is visible.
 */
data class ChatsState(
    val content: ChatsContent,
    val needScrollToTop: Boolean = false,
) : UiState {

    override fun describeContents(): Int = 0

    /**
     * The content goes in as one serialized object, then the flag as an int.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeSerializable(content)
        // true is written as 1 and false as 0.
        parcel.writeInt(if (needScrollToTop) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<ChatsState> {
        /**
         * Reads back in the order writeToParcel wrote: the serialized content, then the int, where
         * any non-zero value means true.
         */
        override fun createFromParcel(parcel: Parcel): ChatsState = ChatsState(
            content = parcel.readSerializable() as ChatsContent,
            needScrollToTop = parcel.readInt() != 0,
        )

        override fun newArray(size: Int): Array<ChatsState?> = arrayOfNulls(size)
    }
}

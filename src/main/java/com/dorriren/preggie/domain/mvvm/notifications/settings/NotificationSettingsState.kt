/*
 * Holds the state of the notification settings screen and implements Parcelable by hand. The list
 * content is written first through its own parcel method, then each flag as an int, 1 for true and
 * 0 for false. The creator reads the same three values back in that order, so writeToParcel and
 * createFromParcel must change together.
 */
package com.dorriren.preggie.domain.mvvm.notifications.settings

import android.os.Parcel
import android.os.Parcelable

import com.dorriren.preggie.domain.base.UiListState
import com.dorriren.preggie.ui.base.mvi.UiState

data class NotificationSettingsState(
    val content: UiListState = UiListState(),
    val allowNotifications: Boolean = false,
    val updateSwitchState: Boolean = false
) : UiState, Parcelable {
    override fun describeContents(): Int = 0
    class StateCreator : Parcelable.Creator<NotificationSettingsState> {
        override fun createFromParcel(parcel: Parcel): NotificationSettingsState =
            NotificationSettingsState(UiListState.CREATOR.createFromParcel(parcel), parcel.readInt() != 0, parcel.readInt() != 0)
        override fun newArray(size: Int): Array<NotificationSettingsState?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            content.writeToParcel(this, flags)
            writeInt((if (allowNotifications) 1 else 0))
            writeInt((if (updateSwitchState) 1 else 0))
        }
    }
    companion object {
        @JvmField final val CREATOR: Parcelable.Creator<NotificationSettingsState> = StateCreator()
    }
}

/*
 * Describes an alert dialog: optional title and message, up to three buttons, whether a touch
 * outside cancels it, and an optional dismiss action. Parceling writes the fields in a fixed
 * order, and the private Parcel constructor reads them back in that same order. Each button is
 * nested inline through DialogButton's own writeToParcel and createFromParcel.
 */
package com.dorriren.preggie.domain.base

import android.os.Parcel
import android.os.Parcelable
import com.dorriren.preggie.ui.base.mvi.UiAction
import java.io.Serializable

data class DialogState<Action : UiAction>(
    val title: String? = null,
    val message: String? = null,
    val positiveButton: DialogButton<Action>? = null,
    val neutralButton: DialogButton<Action>? = null,
    val negativeButton: DialogButton<Action>? = null,
    val cancelableOnTouchOutside: Boolean = true,
    val onDismissAction: (() -> Action)? = null,
) : Parcelable, Serializable {
    /**
     * Each button is preceded by an int flag, where 0 means null. For example, with only the
     * positive button set, the reader sees 1 followed by that button's fields, then 0 and 0, and
     * then the cancelable int.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else DialogButton.createFromParcel(parcel) as DialogButton<Action>,
        if (parcel.readInt() == 0) null else DialogButton.createFromParcel(parcel) as DialogButton<Action>,
        if (parcel.readInt() == 0) null else DialogButton.createFromParcel(parcel) as DialogButton<Action>,
        parcel.readInt() != 0,
        parcel.readSerializable() as kotlin.Function0<Action>?
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(message)

        if (positiveButton == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            positiveButton.writeToParcel(parcel, flags)
        }

        if (neutralButton == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            neutralButton.writeToParcel(parcel, flags)
        }

        if (negativeButton == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            negativeButton.writeToParcel(parcel, flags)
        }

        parcel.writeInt( if (cancelableOnTouchOutside) { 1 } else { 0 } )
        // onDismissAction may be null; when it is set, it must be Serializable at runtime or the
        // cast throws.
        parcel.writeSerializable(onDismissAction as Serializable?)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DialogState<*>> {
        override fun createFromParcel(parcel: Parcel): DialogState<UiAction> {
            return DialogState(parcel)
        }

        override fun newArray(size: Int): Array<DialogState<*>?> {
            return arrayOfNulls(size)
        }
    }
}

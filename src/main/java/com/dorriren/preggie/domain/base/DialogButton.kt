/*
 * Dialog button holding a label, a lambda that yields an optional UiAction (null by default), and
 * a dismiss callback. It is made parcelable by writing both lambdas into the Parcel as
 * Serializable objects, and DialogState nests it through writeToParcel and
 * CREATOR.createFromParcel.
 */
package com.dorriren.preggie.domain.base

import android.content.DialogInterface
import android.os.Parcel
import android.os.Parcelable
import com.dorriren.preggie.ui.base.mvi.UiAction
import java.io.Serializable

data class DialogButton<Action : UiAction>(
    val text: String,
    val action: () -> Action? = { null },
    val onDialogDismissedAction: (DialogInterface) -> Unit,
) : Parcelable, Serializable {
    // Reads the text, then the action, then the dismiss callback, in the order writeToParcel
    // writes them; text is never written as null, so the !! holds for Parcels written here.
    private constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readSerializable() as Function0<Action?>,
        parcel.readSerializable() as Function1<DialogInterface, Unit>
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(text)
        // Both lambdas must be Serializable at runtime, or these casts throw ClassCastException.
        parcel.writeSerializable(action as Serializable)
        parcel.writeSerializable(onDialogDismissedAction as Serializable)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DialogButton<*>> {
        override fun createFromParcel(parcel: Parcel): DialogButton<UiAction> {
            return DialogButton(parcel)
        }

        override fun newArray(size: Int): Array<DialogButton<*>?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Carries a fragment result (its request code, a success flag and a payload Bundle) in parcelable
 * form. writeToParcel and CREATOR must keep the same field order, because Parcel fields carry no
 * names.
 */
package com.dorriren.preggie.ui.base

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

class FragmentResultToProcess(
    val requestCode: String,
    val isSuccess: Boolean,
    val result: Bundle,
) : Parcelable {
    /**
     * These six getters are aliases only: requestKey returns requestCode, the two Boolean getters
     * return isSuccess, and the three Bundle getters return result.
     */
    val requestKey: String get() = requestCode
    val isSuccessful: Boolean get() = isSuccess
    val isResultOk: Boolean get() = isSuccess
    val data: Bundle get() = result
    val bundle: Bundle get() = result
    val resultData: Bundle get() = result

    override fun describeContents(): Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FragmentResultToProcess) return false

        if (requestCode != other.requestCode) return false
        if (isSuccess != other.isSuccess) return false
        if (result != other.result) return false

        return true
    }

    override fun hashCode(): Int {
        // Named result1 because result already names the Bundle property.
        var result1 = requestCode.hashCode()
        result1 = 31 * result1 + isSuccess.hashCode()
        result1 = 31 * result1 + result.hashCode()
        return result1
    }

    override fun toString(): String =
        "FragmentResultToProcess(requestCode=$requestCode, isSuccess=$isSuccess, result=$result)"

    override fun writeToParcel(
        parcel: Parcel,
        flags: Int,
    ) {
        parcel.writeString(requestCode)
        // true is written as 1, and the reader treats any non-zero int as true.
        parcel.writeInt(if (isSuccess) 1 else 0)
        parcel.writeBundle(result)
    }

    companion object CREATOR : Parcelable.Creator<FragmentResultToProcess> {
        /**
         * Reads the string, the int and the Bundle, in that order. A null string or Bundle fails
         * the !! check, and the class's own loader lets the Bundle unmarshal app-defined
         * Parcelables.
         */
        override fun createFromParcel(parcel: Parcel): FragmentResultToProcess =
            FragmentResultToProcess(
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readBundle(FragmentResultToProcess::class.java.classLoader)!!,
            )

        override fun newArray(size: Int): Array<FragmentResultToProcess?> = arrayOfNulls(size)
    }
}

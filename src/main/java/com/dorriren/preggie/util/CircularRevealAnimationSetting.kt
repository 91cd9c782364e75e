/*
 * Holds the centre, size, start colour and start radius of a circular reveal as six ints, with
 * value equality and Parcelable support so it can be passed in a Bundle or Intent.
 */
package com.dorriren.preggie.util

import android.os.Parcel
import android.os.Parcelable
import app.deeplink.AnimationSettings

class CircularRevealAnimationSetting(
    val centerX: Int,
    val centerY: Int,
    val width: Int,
    val height: Int,
    val startColor: Int,
    val startRadius: Int
) : AnimationSettings(), Parcelable {

    /**
     * Zero means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Fields are written in declaration order, and createFromParcel reads them back in that same
     * order, so the two must change together.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(this.centerX)
        dest.writeInt(this.centerY)
        dest.writeInt(this.width)
        dest.writeInt(this.height)
        dest.writeInt(this.startColor)
        dest.writeInt(this.startRadius)
    }

    /**
     * Two settings are equal only when all six ints match, which keeps equals consistent with
     * hashCode.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        } else if (other !is CircularRevealAnimationSetting) {
            return false
        } else if (this.centerX != other.centerX) {
            return false
        } else if (this.centerY != other.centerY) {
            return false
        } else if (this.width != other.width) {
            return false
        } else if (this.height != other.height) {
            return false
        } else if (this.startColor != other.startColor) {
            return false
        } else {
            return this.startRadius == other.startRadius
        }
    }

    /**
     * Folds the six fields in declaration order with multiplier 31, wrapping on Int overflow; for
     * example, all fields equal to 1 gives 29583456.
     */
    override fun hashCode(): Int {
        var result = this.centerX
        result = result * 31 + this.centerY
        result = result * 31 + this.width
        result = result * 31 + this.height
        result = result * 31 + this.startColor
        return result * 31 + this.startRadius
    }

    override fun toString(): String {
        return "CircularRevealAnimationSetting(centerX=${this.centerX}, centerY=${this.centerY}, width=${this.width}, height=${this.height}, startColor=${this.startColor}, startRadius=${this.startRadius})"
    }

    internal class ParcelCreator : Parcelable.Creator<CircularRevealAnimationSetting> {
        override fun createFromParcel(source: Parcel): CircularRevealAnimationSetting {
            // Arguments are evaluated left to right, so the reads map to centerX, centerY, width,
            // height, startColor and startRadius in the order writeToParcel wrote them.
            return CircularRevealAnimationSetting(source.readInt(), source.readInt(), source.readInt(), source.readInt(), source.readInt(), source.readInt())
        }

        override fun newArray(size: Int): Array<CircularRevealAnimationSetting?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CircularRevealAnimationSetting> = ParcelCreator()
    }
}

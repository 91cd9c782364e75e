package com.dorriren.preggie.domain.models.span

import android.os.Parcel
import android.os.Parcelable

import com.dorriren.preggie.data.model.SpanRange

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.ObjectOutputStream
import java.io.Serializable

/**
 * Span info: data useful for creating spannable string
 * Identifies span by data range
 */
data class SpanInfo(
    /**
     * The range of the span
     */
    val range: SpanRange,
    /**
     * The color of the span
     */
    val color: Int,
    /**
     * The lambda function which will be evaluated on click
     */
    val onClick: () -> Unit = {}) : Serializable, Parcelable
{
    // Fields are written in the same order CREATOR reads them back: range, color, then onClick.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeSerializable(range)
        parcel.writeInt(color)
        // A lambda that cannot be serialized is written as null and read back as the default no-op.
        parcel.writeSerializable(serializableOrNull(onClick))
    }

    private fun serializableOrNull(value: Any): Serializable? {
        val serializable = value as? Serializable ?: return null
        return try {
            ObjectOutputStream(ByteArrayOutputStream()).use { it.writeObject(serializable) }
            serializable
        } catch (e: IOException) {
            null
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    // Parcelable requires a static CREATOR field; @JvmField exposes it as a plain Java field.
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SpanInfo> {
            // Reads must mirror writeToParcel order exactly or the values are misassigned.
            override fun createFromParcel(parcel: Parcel): SpanInfo {
                return SpanInfo(
                    parcel.readSerializable() as SpanRange,
                    parcel.readInt(),
                    parcel.readSerializable() as? () -> Unit ?: {})
            }

            // Slots start null and are filled by the caller.
            override fun newArray(size: Int): Array<SpanInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}

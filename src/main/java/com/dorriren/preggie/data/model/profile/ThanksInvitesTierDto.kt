/*
 * Describes one display tier, made of two colors, a count and two image URLs, read from snake_case
 * JSON and movable by Serializable or Parcel. writeToParcel and CREATOR handle the five fields in
 * the same fixed order, and the nullable strings round-trip as null through writeString and
 * readString.
 */
package com.dorriren.preggie.data.model.profile

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
data class ThanksInvitesTierDto(
    @JsonProperty("background_color") val backgroundColor: String?,
    @JsonProperty("text_color") val textColor: String?,
    @JsonProperty("count") val count: Int = 0,
    @JsonProperty("image_url_big") val imageUrlBig: String?,
    @JsonProperty("image_url_small") val imageUrlSmall: String?,
) : Serializable, Parcelable {
    override fun describeContents(): Int = 0

    /**
     * Field order here must match the reads in createFromParcel, because swapping two strings
     * would silently mix up colors or URLs.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeString(backgroundColor)
            writeString(textColor)
            writeInt(count)
            writeString(imageUrlBig)
            writeString(imageUrlSmall)
        }
    }

    /**
     * Naming the companion CREATOR gives the static CREATOR field that Android looks up when
     * unparceling.
     */
    companion object CREATOR : Parcelable.Creator<ThanksInvitesTierDto> {
        override fun createFromParcel(parcel: Parcel): ThanksInvitesTierDto {
            with(parcel) {
                return ThanksInvitesTierDto(
                    backgroundColor = readString(),
                    textColor = readString(),
                    count = readInt(),
                    imageUrlBig = readString(),
                    imageUrlSmall = readString()
                )
            }
        }

        override fun newArray(size: Int): Array<ThanksInvitesTierDto?> {
            return arrayOfNulls(size)
        }
    }
}

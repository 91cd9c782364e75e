/*
 * Defines the rows an inline photo picker list can hold: photos, an access-denied row and a
 * header. Each row has a stable id for diffing and its own Parcelable code. The base class derives
 * the item hash from hashCode and reports no payload. Photo overrides the payload so that a change
 * that leaves the displayed image the same is reported as a selection payload instead of null.
 */
package com.dorriren.preggie.domain.mvvm.photos

import com.dorriren.preggie.data.model.PayloadSelection
import android.os.Parcel
import android.os.Parcelable
import app.articles.DiffableListItem

sealed class InLinePickerItem : DiffableListItem, Parcelable {

    data class Photo(
        val originImagePath: String,
        val imagePath: String? = null,
        val dateline: Long,
        val selectedPosition: Int = -1,
    ) : InLinePickerItem() {

        /**
         * Prefers the processed imagePath and falls back to the origin path when it is null.
         */
        val displayPath: String
            get() = imagePath ?: originImagePath

        /**
         * -1 means unselected. Any index of 0 or more counts as selected.
         */
        val isSelected: Boolean
            get() = selectedPosition > -1

        /**
         * Identity is the origin path, so two photos sharing it are treated as the same list item.
         */
        override fun getId() = originImagePath

        override fun getPayload(diffItem: DiffableListItem?): Any? {
            return when(diffItem) {
                is Photo -> when {
                    // A different displayed image gives no payload. The same image, for example
                    // when only selectedPosition went from -1 to 2, yields PayloadSelection.
                    displayPath != diffItem.displayPath -> null
                    else -> PayloadSelection()
                }
                else -> null
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, i: Int) = with(parcel) {
            writeString(originImagePath)
            writeString(imagePath)
            writeLong(dateline)
            writeInt(selectedPosition)
        }

        companion object CREATOR : Parcelable.Creator<Photo> {
            /**
             * Reads fields in the order writeToParcel wrote them. originImagePath must be non-null
             * here, while imagePath may come back null.
             */
            override fun createFromParcel(parcel: Parcel): Photo = Photo(
                parcel.readString()!!,
                parcel.readString(),
                parcel.readLong(),
                parcel.readInt(),
            )

            override fun newArray(size: Int): Array<Photo?> {
                return arrayOfNulls(size)
            }
        }
    }

    data object AccessDenied : InLinePickerItem() {
        override fun getId() = "access_denied"

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, i: Int) {
            // Writes a placeholder int, since the singleton holds no state.
            parcel.writeInt(1)
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<AccessDenied> {
            override fun createFromParcel(parcel: Parcel): AccessDenied {
                // Consumes the placeholder so the parcel position matches what was written.
                parcel.readInt()
                return AccessDenied
            }

            override fun newArray(size: Int): Array<AccessDenied?> {
                return arrayOfNulls(size)
            }
        }
    }

    data class Header(val hasCamera: Boolean) : InLinePickerItem() {

        override fun getId() = "header"

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, i: Int) = with(parcel) {
            // Stored as 1 or 0. Reading treats any nonzero value as true.
            writeInt(if (hasCamera) 1 else 0)
        }

        companion object CREATOR : Parcelable.Creator<Header> {
            override fun createFromParcel(parcel: Parcel): Header = Header(
                parcel.readInt() != 0,
            )

            override fun newArray(size: Int): Array<Header?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Data class and data object hashCode covers every field, so even a selectedPosition change
     * alters the hash.
     */
    override fun getItemHash() = hashCode()

    override fun getPayload(diffItem: DiffableListItem?): Any? = null
}

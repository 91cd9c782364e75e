/*
 * Two kinds of search root row. Each carries its own id for the list diff and uses the data-class
 * hash as its content hash, so any field change rebinds the row. Each writes and reads its fields
 * in a parcel by hand.
 */
package com.dorriren.preggie.domain.models.search.root

import android.os.Parcel
import android.os.Parcelable
import app.articles.DiffableListItem

/**
 * Rows of the search root screen: a tappable suggest block that leads to a link, or a titled list
 * of suggest queries.
 */
sealed class SearchRootItem : DiffableListItem, Parcelable {

    /**
     * No payload, so a changed row is rebound in full.
     */
    override fun getPayload(other: DiffableListItem?): Any? = null

    override fun describeContents(): Int = 0

    data class SuggestBlock(
        private val id: String,
        val title: String,
        val subtitle: String?,
        val imageUrl: String?,
        val action: String,
    ) : SearchRootItem() {

        override fun getId(): String = id

        /**
         * The generated hashCode covers every constructor property, the private id too, so a
         * change in any of them changes the hash.
         */
        override fun getItemHash(): Int = hashCode()

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(id)
            parcel.writeString(title)
            parcel.writeString(subtitle)
            parcel.writeString(imageUrl)
            parcel.writeString(action)
        }

        companion object CREATOR : Parcelable.Creator<SuggestBlock> {
            /**
             * Reads the strings in the write order; id, title and action are required, and a null
             * among them throws at the !!.
             */
            override fun createFromParcel(parcel: Parcel): SuggestBlock = SuggestBlock(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readString()!!,
            )

            override fun newArray(size: Int): Array<SuggestBlock?> = arrayOfNulls(size)
        }
    }

    data class SuggestList(
        private val id: String,
        val title: String,
        val suggests: List<String>,
    ) : SearchRootItem() {

        override fun getId(): String = id

        override fun getItemHash(): Int = hashCode()

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(id)
            parcel.writeString(title)
            parcel.writeStringList(suggests)
        }

        companion object CREATOR : Parcelable.Creator<SuggestList> {
            /**
             * suggests goes into the parcel as a string list, and a null list read back becomes an
             * empty one.
             */
            override fun createFromParcel(parcel: Parcel): SuggestList = SuggestList(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.createStringArrayList().orEmpty(),
            )

            override fun newArray(size: Int): Array<SuggestList?> = arrayOfNulls(size)
        }
    }
}

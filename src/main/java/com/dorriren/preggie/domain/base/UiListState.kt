/*
 * Immutable snapshot of a paged list screen: nullable loading, refreshing and canLoadMore flags,
 * the items, the current page and an optional error item. Every field is parceled in a fixed order
 * that the private constructor reads back. Each nullable value is written with a leading presence
 * int, so null stays distinct from false or from an empty list.
 */
package com.dorriren.preggie.domain.base

import android.os.Parcel
import android.os.Parcelable
import app.articles.DiffableListItem
import app.articles.EmptyListItem
import java.io.Serializable

data class UiListState(
    val loading: Boolean? = null,
    val refreshing: Boolean? = null,
    val canLoadMore: Boolean? = null,
    val items: List<DiffableListItem>? = null,
    val page: Int = 0,
    val error: EmptyListItem? = null,
) : Parcelable, Serializable {
    /**
     * Mirrors writeToParcel by reading a presence int and then the value. For example, loading =
     * true and refreshing = null are written as 1, 1, 0 and read back as true and null.
     */
    private constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        if (parcel.readInt() == 0) null else ArrayList<DiffableListItem>().apply {
            // The range is built once, so the count is read a single time before the items; a
            // count of 0 gives an empty list, not null.
            for (i in 0 until parcel.readInt()) {
                add(parcel.readSerializable() as DiffableListItem)
            }
        },
        parcel.readInt(),
        parcel.readSerializable() as EmptyListItem?
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {

        if (loading == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (loading) { 1 } else { 0 })
        }

        if (refreshing == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (refreshing) { 1 } else { 0 })
        }
        
        if (canLoadMore == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (canLoadMore) { 1 } else { 0 })
        }

        if (items == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(items.size)
            items.forEach {
                // Every item must be Serializable at runtime, or this cast throws
                // ClassCastException.
                parcel.writeSerializable(it as Serializable)
            }
        }

        parcel.writeInt(page)
        parcel.writeSerializable(error)
    }

    override fun describeContents(): Int {
        return 0
    }

    // Logs the item count instead of the items themselves
    override fun toString(): String {
        return "${UiListState::class.java.simpleName}: {loading = $loading, refreshing = $refreshing, canLoadMore = $canLoadMore, items = ${items?.size}, error = $error}"
    }

    companion object CREATOR : Parcelable.Creator<UiListState> {
        override fun createFromParcel(parcel: Parcel): UiListState {
            return UiListState(parcel)
        }

        override fun newArray(size: Int): Array<UiListState?> {
            return arrayOfNulls(size)
        }
    }
}

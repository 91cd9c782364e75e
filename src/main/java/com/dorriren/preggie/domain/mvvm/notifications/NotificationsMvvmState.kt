/*
 * Holds the notifications screen state: list content, two string-keyed maps of Serializable
 * values, and two flags. writeToParcel writes the content's own layout, then each map as a size
 * followed by key and value pairs, then the flags as ints. CREATOR reads the same sequence back,
 * so reordering either side would misread every later field.
 */
package com.dorriren.preggie.domain.mvvm.notifications

import android.os.Parcel
import android.os.Parcelable
import com.dorriren.preggie.domain.base.UiListState
import com.dorriren.preggie.ui.base.mvi.UiState
import java.io.Serializable

data class NotificationsMvvmState(
    val content: UiListState,
    val users: Map<String, Serializable> = emptyMap(),
    val extensions: Map<String, Serializable> = emptyMap(),
    val updateAllow: Boolean = false,
    val scrollToTop: Boolean,
) : UiState,
    Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        content.writeToParcel(out, flags)
        // Each map is written as a count and then that many pairs; for example, two users write 2,
        // key1, value1, key2, value2.
        out.writeInt(users.size)
        users.forEach {
            out.writeString(it.key)
            out.writeSerializable(it.value)
        }
        out.writeInt(extensions.size)
        extensions.forEach {
            out.writeString(it.key)
            out.writeSerializable(it.value)
        }
        out.writeInt(if (updateAllow) 1 else 0)
        out.writeInt(if (scrollToTop) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<NotificationsMvvmState> {
        override fun createFromParcel(parcel: Parcel): NotificationsMvvmState {
            val content = UiListState.CREATOR.createFromParcel(parcel)
            val usersSize = parcel.readInt()
            // LinkedHashMap rebuilds the pairs in the order they were written.
            val users = LinkedHashMap<String, Serializable>(usersSize).apply {
                for (i in 0 until usersSize) {
                    // Both key and value must read back non-null, or the !! throws.
                    put(parcel.readString()!!, parcel.readSerializable()!!)
                }
            }
            val extensionsSize = parcel.readInt()
            val extensions = LinkedHashMap<String, Serializable>(extensionsSize).apply {
                for (i in 0 until extensionsSize) {
                    put(parcel.readString()!!, parcel.readSerializable()!!)
                }
            }
            // The flags are read after both maps, matching where they were written.
            val updateAllow = parcel.readInt() != 0
            val scrollToTop = parcel.readInt() != 0
            return NotificationsMvvmState(
                content = content,
                users = users,
                extensions = extensions,
                updateAllow = updateAllow,
                scrollToTop = scrollToTop,
            )
        }

        override fun newArray(size: Int): Array<NotificationsMvvmState?> = arrayOfNulls(size)
    }
}

/*
 * Models status menu rows as parcelable values: a heading, an info row with optional image and
 * subtitle, and an option holding an id, icon and optional parcelable payload.
 */
package com.dorriren.preggie.domain.models.profile

import android.os.Parcelable
import com.dorriren.preggie.data.model.Image
import kotlinx.parcelize.Parcelize

sealed class StatusMenuItem : Parcelable {
    @Parcelize
    data class Title(val title: String) : StatusMenuItem()

    @Parcelize
    data class Info(
        val image: Image? = null,
        val placeholder: Int,
        val monochrome: Boolean = false,
        val title: String,
        val subtitle: String? = null
    ) : StatusMenuItem()

    @Parcelize
    data class Option(
        val id: Int,
        val icon: Int,
        val title: String,
        val obj: Parcelable?
    ) : StatusMenuItem()
}

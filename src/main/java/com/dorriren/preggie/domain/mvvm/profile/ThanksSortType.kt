/*
 * Sort orders for thanks lists, each carrying a label string; parcelable for saved state.
 */
package com.dorriren.preggie.domain.mvvm.profile

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

sealed class ThanksSortType(val label: String) : Parcelable {
    @Parcelize
    data object ByCount : ThanksSortType("counter")

    @Parcelize
    data object ByDate : ThanksSortType("date")
}

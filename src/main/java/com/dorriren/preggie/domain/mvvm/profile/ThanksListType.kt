/*
 * Two parcelable singletons for the list being shown, so the choice can be kept in saved state and
 * compared.
 */
package com.dorriren.preggie.domain.mvvm.profile

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Which thanks the list shows: those given for the user's posts or for the user's comments.
 */
sealed class ThanksListType : Parcelable {
    @Parcelize
    data object Posts : ThanksListType()

    @Parcelize
    data object Comments : ThanksListType()
}

/*
 * Defines the parcelable chooser actions: picking an input type with starting weeks and days, or
 * opening fetus count selection for given weeks and days.
 */
package com.dorriren.preggie.domain.models.pregnancy

import android.os.Parcelable
import com.dorriren.preggie.ui.base.mvi.UiAction
import kotlinx.parcelize.Parcelize

sealed class PregnancyChooserAction : UiAction {

    @Parcelize
    data class PregnancyTypeChose(
        val type: PregnancyChooserType,
        val initialWeeks: Int,
        val initialDays: Int
    ) : PregnancyChooserAction(), Parcelable

    @Parcelize
    data class PregnancyFetusesCountOpen(
        val weeks: Int,
        val days: Int
    ) : PregnancyChooserAction(), Parcelable
}

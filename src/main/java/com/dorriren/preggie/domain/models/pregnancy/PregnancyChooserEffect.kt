/*
 * Mirrors the chooser actions as UI effects that carry the same fields, but these effects do not
 * implement Parcelable.
 */
package com.dorriren.preggie.domain.models.pregnancy

import app.ui.toolbar.UiEffect

sealed class PregnancyChooserEffect : UiEffect {

    data class PregnancyTypeChose(
        val type: PregnancyChooserType,
        val initialWeeks: Int,
        val initialDays: Int
    ) : PregnancyChooserEffect()

    data class PregnancyFetusesCountOpen(
        val weeks: Int,
        val days: Int
    ) : PregnancyChooserEffect()
}

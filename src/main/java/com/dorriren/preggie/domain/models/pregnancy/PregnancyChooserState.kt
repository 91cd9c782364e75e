/*
 * Holds the chooser's parcelable UI state, which is only an optional dialog navigation target that
 * defaults to null.
 */
package com.dorriren.preggie.domain.models.pregnancy

import android.os.Parcelable
import com.dorriren.preggie.ui.base.DialogTarget
import com.dorriren.preggie.ui.base.mvi.UiState
import kotlinx.parcelize.Parcelize

@Parcelize
data class PregnancyChooserState(
    val navigationTarget: DialogTarget? = null
) : UiState, Parcelable

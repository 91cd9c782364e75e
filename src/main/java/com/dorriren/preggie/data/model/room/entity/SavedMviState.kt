/*
 * Stores a nullable UiState together with a custom tag and a time value.
 */
package com.dorriren.preggie.data.model.room.entity

import com.dorriren.preggie.ui.base.mvi.UiState

data class SavedMviState(
    val customTag: String,
    val time: Long,
    val state: UiState?
)

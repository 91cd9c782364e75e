package com.dorriren.preggie.domain.mvvm

import com.dorriren.preggie.domain.models.locale.AppLocale
import com.dorriren.preggie.ui.base.mvi.UiState
import kotlinx.parcelize.Parcelize

/**
 * The app language screen: whether the app follows the system language (switchTurnedOn), whether
 * the languages to pick from show, and the language picked, null while none is.
 */
@Parcelize
data class SettingsLocaleState(
    val switchTurnedOn: Boolean = true,
    val localeVisible: Boolean = false,
    val locale: AppLocale? = null,
) : UiState

/*
 * Requests of the app language screen: starting up, flipping the system-language switch and
 * picking a language.
 */
package com.dorriren.preggie.domain.mvvm

import com.dorriren.preggie.domain.models.locale.AppLocale
import com.dorriren.preggie.ui.base.mvi.UiAction
import kotlinx.parcelize.Parcelize

/** What the app language screen asks its view model to do. */
sealed class SettingsLocaleAction : UiAction {

    /** The screen starts: the state is read from the language the app has chosen. */
    @Parcelize
    data object InitState : SettingsLocaleAction()

    /** The "system language" switch was turned on or off. */
    @Parcelize
    data class SystemLocaleEnablingChanged(val enabled: Boolean) : SettingsLocaleAction()

    /**
     * Carries the picked AppLocale; the type is non-null, so this action cannot clear the choice.
     */
    @Parcelize
    data class LocaleSelected(val locale: AppLocale) : SettingsLocaleAction()
}

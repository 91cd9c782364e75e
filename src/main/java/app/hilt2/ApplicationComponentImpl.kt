/*
 * Handles the three actions of the language screen, turning each into a LocaleRepository call and
 * a new screen state. InitState reads the stored choice once; the switch either clears the app
 * language or only reveals the picker; picking a language stores it and shows it. Each update goes
 * through updateScreenState with a copy of the previous state, so untouched fields keep their
 * values.
 */
package app.hilt2

import androidx.lifecycle.SavedStateHandle
import app.contract.LocaleRepository
import app.contract.SavedStateStore
import app.contract.UserRepository
import app.relations.ViewEffect
import com.dorriren.preggie.domain.models.locale.LocaleInfo
import com.dorriren.preggie.domain.mvvm.SettingsLocaleAction
import com.dorriren.preggie.domain.mvvm.SettingsLocaleState
import com.dorriren.preggie.ui.base.mvi.BaseViewModel
import com.dorriren.preggie.util.DimensionUtils

/**
 * View model of the app language screen ([SettingsLocaleFragment]): following the system language
 * clears the app's own language; picking a language applies it to the app.
 */
class ApplicationComponentImpl(
    private val localeRepository: LocaleRepository,
    authInteractor: UserRepository,
    savedStateHandle: SavedStateHandle,
    savingStateManager: SavedStateStore,
    resourceHelper: DimensionUtils,
) : BaseViewModel<ViewEffect, SettingsLocaleState, SettingsLocaleAction>(
    SettingsLocaleState(), authInteractor, savedStateHandle, savingStateManager, resourceHelper
) {

    override suspend fun handleAction(action: SettingsLocaleAction) {
        when (action) {
            SettingsLocaleAction.InitState -> {
                // Reads the current value once rather than following it; the cast throws if that
                // value is null or not a LocaleInfo.
                val info = localeRepository.observeLocale().value as LocaleInfo
                updateScreenState {
                    copy(switchTurnedOn = !info.isChosen, localeVisible = info.isChosen, locale = info.locale)
                }
            }
            is SettingsLocaleAction.SystemLocaleEnablingChanged -> {
                if (action.enabled) {
                    localeRepository.clearLocale()
                    updateScreenState { copy(switchTurnedOn = true, localeVisible = false, locale = null) }
                } else {
                    // Switching off stores nothing: the copy keeps the previous locale, and
                    // nothing is applied until a language is picked.
                    updateScreenState { copy(switchTurnedOn = false, localeVisible = true) }
                }
            }
            is SettingsLocaleAction.LocaleSelected -> {
                localeRepository.setLocale(action.locale)
                updateScreenState { copy(locale = action.locale) }
            }
        }
    }

    override fun sendScreenNameToAnalytics() = Unit
}

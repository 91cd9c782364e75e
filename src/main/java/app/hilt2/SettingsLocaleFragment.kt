/*
 * Drives a language settings screen with a switch for following the system locale and a radio
 * group of five locales. After the view is created, the fragment looks up its widgets and starts
 * collectors that turn each user change into an action sent to the view model. State coming back
 * through render sets the switch, shows or hides the group, and checks the matching radio button.
 * Widget references live only between onViewCreated and onDestroyView, and every access uses a
 * safe call, so a null reference simply does nothing.
 */
package app.hilt2

import android.os.Bundle
import android.view.View
import android.widget.RadioGroup
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import com.google.android.material.radiobutton.MaterialRadioButton
import com.google.android.material.switchmaterial.SwitchMaterial
import com.dorriren.preggie.R
import com.dorriren.preggie.domain.models.locale.AppLocale
import com.dorriren.preggie.domain.mvvm.SettingsLocaleAction
import com.dorriren.preggie.domain.mvvm.SettingsLocaleState
import com.dorriren.preggie.ui.base.ScreenMarker2
import com.dorriren.preggie.ui.base.mvi.UiState
import dagger.hilt.android.AndroidEntryPoint
import app.ui.toolbar.UiEffect
import app.datastore.launchWhenStarted as launchOnLifecycle
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.mapLatest
import reactivecircus.flowbinding.android.widget.checkedChanges
import app.relations.ViewEffect

@AndroidEntryPoint
class SettingsLocaleFragment :
    LayoutHiltFragment(R.layout.fragment_settings_locale),
    ScreenMarker2 {

    private val viewModel: ApplicationComponentImpl by viewModels()

    override val logCallerName: String
        get() = resources.getString(R.string.fragment_name_settings)

    override val screenViewModel: ApplicationComponentImpl
        get() = viewModel

    /**
     * These widget references are set in onViewCreated and cleared in onDestroyView, so they are
     * null whenever there is no view.
     */
    private var systemLocaleSwitch: SwitchMaterial? = null
    private var localeRadioGroup: RadioGroup? = null
    private var englishRadio: MaterialRadioButton? = null
    private var czechRadio: MaterialRadioButton? = null
    private var spanishRadio: MaterialRadioButton? = null
    private var russianRadio: MaterialRadioButton? = null
    private var ukrainianRadio: MaterialRadioButton? = null

    override fun onBackNavigation(navigation: UiEffect) {
        // The cast requires a ViewEffect; any other UiEffect throws ClassCastException here.
        handleEffect(navigation as ViewEffect)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // onCreate runs before any view exists, so the initial state is requested once per
        // fragment instance, not each time the view is rebuilt.
        viewModel.dispatch(SettingsLocaleAction.InitState)
    }

    /**
     * The incoming state must be a SettingsLocaleState, or the cast throws.
     */
    override fun render(state: UiState) = renderState(state as SettingsLocaleState)

    // This screen has no effects to react to.
    fun handleEffect(effect: ViewEffect) {
    }


    override fun onDestroyView() {
        // Clearing these lets the destroyed views be garbage-collected while the fragment itself
        // stays alive, for example on the back stack.
        systemLocaleSwitch = null
        localeRadioGroup = null
        englishRadio = null
        czechRadio = null
        spanishRadio = null
        russianRadio = null
        ukrainianRadio = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initDefaultToolbar(view)
        setToolbarTitle(R.string.menu_settings_language)
        addToolbarBackButton()

        systemLocaleSwitch = view.findViewById(R.id.switch_system_locale)
        localeRadioGroup = view.findViewById(R.id.locale_radio_group)
        englishRadio = view.findViewById(R.id.radio_locale_en)
        czechRadio = view.findViewById(R.id.radio_locale_cs)
        spanishRadio = view.findViewById(R.id.radio_locale_es)
        russianRadio = view.findViewById(R.id.radio_locale_ru)
        ukrainianRadio = view.findViewById(R.id.radio_locale_uk)

        // This must run after the lookups above; otherwise the safe calls return null and no
        // collector is started.
        observeUserChanges()
    }

    private fun observeUserChanges() {
        val owner = viewLifecycleOwner
        owner.launchOnLifecycle {
            // skipInitialValue drops the value emitted on subscription, so starting collection
            // does not dispatch the switch's current state back to the view model.
            systemLocaleSwitch?.checkedChanges()?.skipInitialValue()
                ?.mapLatest { checked -> viewModel.dispatch(SettingsLocaleAction.SystemLocaleEnablingChanged(checked)) }
                ?.collect()
        }

        owner.launchOnLifecycle {
            localeRadioGroup?.checkedChanges()?.skipInitialValue()
                ?.mapLatest { checkedId ->
                    val locale = when (checkedId) {
                        // For example, checking radio_locale_cs dispatches
                        // LocaleSelected(AppLocale.Czech). After clearCheck the group reports -1,
                        // which falls to else, so nothing is dispatched.
                        R.id.radio_locale_en -> AppLocale.English
                        R.id.radio_locale_cs -> AppLocale.Czech
                        R.id.radio_locale_es -> AppLocale.Spanish
                        R.id.radio_locale_ru -> AppLocale.Russian
                        R.id.radio_locale_uk -> AppLocale.Ukrainian
                        else -> null
                    } ?: return@mapLatest
                    viewModel.dispatch(SettingsLocaleAction.LocaleSelected(locale))
                }
                ?.collect()
        }
    }

    fun renderState(state: SettingsLocaleState) {
        systemLocaleSwitch?.isChecked = state.switchTurnedOn

        localeRadioGroup?.apply {
            isVisible = state.localeVisible
            // A null locale clears every radio in the group and leaves apply early; the visibility
            // set just above still applies.
            val locale = state.locale ?: run {
                clearCheck()
                return@apply
            }
            // Checking one button unchecks its siblings in the RadioGroup. Any AppLocale not
            // listed here leaves the current check unchanged.
            when (locale) {
                AppLocale.English -> englishRadio
                AppLocale.Czech -> czechRadio
                AppLocale.Russian -> russianRadio
                AppLocale.Spanish -> spanishRadio
                AppLocale.Ukrainian -> ukrainianRadio
                else -> null
            }?.isChecked = true
        }
    }
}

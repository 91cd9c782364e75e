/*
 * Adapts the generic UiState and UiEffect callbacks of NotificationSettingsHiltFragment to the
 * settings screen's concrete types. renderState casts every state to NotificationSettingsState, so
 * a state of any other type throws a ClassCastException. handleEffect turns each ViewState into a
 * ToolbarEffect before passing it on, and sends errors to showAlertView instead.
 */
package app.notifications.settings

import androidx.annotation.LayoutRes
import app.effects.ToolbarEffect
import app.ui.toolbar.UiEffect
import com.dorriren.preggie.domain.mvvm.notifications.settings.NotificationSettingsState
import com.dorriren.preggie.ui.base.mvi.BaseViewModel
import com.dorriren.preggie.ui.base.mvi.UiState
import viewstate.ViewState

/**
 * Typed side of the notification settings screen: its state arrives in [renderUiState], its
 * effects and view states in [renderEffect].
 */
abstract class HiltBaseFragment(@LayoutRes layoutId: Int) : NotificationSettingsHiltFragment(layoutId) {

    abstract fun provideViewModel(): BaseViewModel<*, *, *>

    abstract fun renderUiState(state: NotificationSettingsState)

    abstract fun renderEffect(effect: ToolbarEffect)

    /** The list is fetched on creation only; there is nothing to refresh on request. */
    override fun requestForceRefresh() = Unit

    override fun renderState(state: UiState) {
        renderUiState(state as NotificationSettingsState)
    }

    override fun handleEffect(effect: UiEffect) {
        // Refreshing turns the toolbar progress on, Loading turns it off and
        // CheckNotificationsAllowed asks for a refresh. Effects that match no branch are ignored,
        // since this when has no else.
        when (effect) {
            is ToolbarEffect -> renderEffect(effect)
            ViewState.Refreshing -> renderEffect(ToolbarEffect.ShowProgress)
            ViewState.Loading -> renderEffect(ToolbarEffect.HideProgress)
            is ViewState.ShowDialog -> renderEffect(ToolbarEffect.ShowDialog(effect.dialogState))
            ViewState.CheckNotificationsAllowed -> renderEffect(ToolbarEffect.Refresh)
            is ViewState.Error -> showAlertView(effect.message)
        }
    }
}

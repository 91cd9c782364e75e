/*
 * Being UiEffect, these values can go wherever the base view model takes effects, and a handler
 * can switch over the sealed set exhaustively.
 */
package viewstate

import app.ui.toolbar.UiEffect
import com.dorriren.preggie.domain.base.DialogState

/**
 * One-off view states a screen's view model posts besides its state: progress while a list is
 * fetched, a fetch error, a dialog, or a request to check the notification permission again.
 */
sealed class ViewState : UiEffect {
    /** A fetch started. */
    object Refreshing : ViewState()

    /** The fetch ended, with or without success. */
    object Loading : ViewState()

    /**
     * Objects carry no data and exist once each; Error and ShowDialog are classes because each
     * instance carries its own payload.
     */
    class Error(val message: String) : ViewState()

    class ShowDialog(val dialogState: DialogState<*>) : ViewState()

    object CheckNotificationsAllowed : ViewState()
}

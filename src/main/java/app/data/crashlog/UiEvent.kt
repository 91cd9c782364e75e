/*
 * One-off UI effects carrying a dialog state, an error message text, or a login for WriteToUs.
 */
package app.data.crashlog

import app.ui.toolbar.UiEffect
import com.dorriren.preggie.domain.base.DialogState

sealed class UiEvent: UiEffect {
    data class ShowAlertDialog(val dialogState: DialogState<*>) : UiEvent()
    data class ShowErrorMessage(val message: String) : UiEvent()
    data class WriteToUs(val login: String) : UiEvent()
}

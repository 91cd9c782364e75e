/*
 * Closed set of one-shot UI effects: show a given loader dialog, hide it, or show an error
 * message.
 */
package app.relations

import app.ui.toolbar.UiEffect
import com.dorriren.preggie.domain.base.LoaderDialog

sealed class ViewEffect : UiEffect {
    data class ShowLoader(val loader: LoaderDialog) : ViewEffect()
    data object HideLoader : ViewEffect()
    data class ShowErrorMessage(val message: String) : ViewEffect()
}

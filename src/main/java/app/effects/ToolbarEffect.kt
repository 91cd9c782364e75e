/*
 * Sealed, so a when over it covers every case without else. The objects carry no data and are
 * shared; ShowDialog and Navigate are classes that carry the dialog state or the target screen.
 */
package app.effects

import app.ui.toolbar.UiEffect
import com.dorriren.preggie.domain.base.DialogState
import com.dorriren.preggie.ui.base.ScreenFragment

/**
 * What a toolbar screen is asked to do once: show or hide its progress dialog, show a dialog,
 * open a screen, or read its permission state again.
 */
sealed class ToolbarEffect : UiEffect {
    object ShowProgress : ToolbarEffect()

    object HideProgress : ToolbarEffect()

    class ShowDialog(val dialogState: DialogState<*>) : ToolbarEffect()

    class Navigate(val destination: ScreenFragment) : ToolbarEffect()

    object Refresh : ToolbarEffect()
}

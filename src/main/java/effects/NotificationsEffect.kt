/*
 * A sealed set the screen switches over: it shows a dialog state or a text message, or writes to
 * an email address.
 */
package effects

import app.ui.toolbar.UiEffect
import com.dorriren.preggie.domain.base.DialogState

/**
 * One-off things the notifications screen does for its view model.
 */
sealed class NotificationsEffect : UiEffect {

    class ShowDialog(val dialog: DialogState<*>) : NotificationsEffect()

    class ShowMessage(val message: String) : NotificationsEffect()

    class SendEmail(val email: String) : NotificationsEffect()
}

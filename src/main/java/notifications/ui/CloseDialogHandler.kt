/*
 * Function object that dismisses any dialog passed to it.
 */
package notifications.ui

import android.content.DialogInterface

object CloseDialogHandler : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        dialog.dismiss()
    }
}

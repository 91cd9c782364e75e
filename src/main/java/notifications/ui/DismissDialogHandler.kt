/*
 * Function object that dismisses any dialog it is invoked with.
 */
package notifications.ui

import android.content.DialogInterface

object DismissDialogHandler : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        dialog.dismiss()
    }
}

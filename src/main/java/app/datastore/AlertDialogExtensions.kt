/*
 * Builds a Material alert dialog from a DialogState and routes every UiAction it produces to
 * obtainAction. Title, message and each of the three buttons are set only when present. A button
 * listener first calls the button's onDialogDismissedAction with the dialog interface, then its
 * action. The dismiss listener sends the result of the state's onDismissAction.
 */
package app.datastore

import android.content.DialogInterface
import androidx.fragment.app.Fragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.dorriren.preggie.R
import com.dorriren.preggie.domain.base.DialogButton
import com.dorriren.preggie.domain.base.DialogState
import com.dorriren.preggie.ui.base.mvi.UiAction

/**
 * Needs the fragment to be attached, as requireContext throws otherwise.
 */
fun Fragment.showAlertDialog(
    dialog: DialogState<*>,
    obtainAction: (UiAction) -> Unit
) {
    val onPositiveButtonClick: (DialogButton<*>?) -> DialogInterface.OnClickListener =
        { button ->
            DialogInterface.OnClickListener { dialog, _ ->
                button?.onDialogDismissedAction?.invoke(dialog)
                // The listener runs before the action; a null action result sends nothing to
                // obtainAction.
                button?.action?.invoke()?.run(obtainAction)
            }
        }
    // Same order as the positive listener; the three factories differ only in the button they are
    // built for.
    val onNeutralButtonClick: (DialogButton<*>?) -> DialogInterface.OnClickListener =
        { button ->
            DialogInterface.OnClickListener { dialog, _ ->
                button?.onDialogDismissedAction?.invoke(dialog)
                button?.action?.invoke()?.run(obtainAction)
            }
        }
    val onNegativeButtonClick: (DialogButton<*>?) -> DialogInterface.OnClickListener =
        { button ->
            DialogInterface.OnClickListener { dialog, _ ->
                button?.onDialogDismissedAction?.invoke(dialog)
                button?.action?.invoke()?.run(obtainAction)
            }
        }
    // The parameter shadows the outer dialog; the same DialogState is passed in below.
    val onDialogDismissed: (DialogState<*>) -> DialogInterface.OnDismissListener = { dialog ->
        DialogInterface.OnDismissListener {
            // Runs on any dismissal, including after a button click, so the dismiss action can
            // follow a button action.
            dialog.onDismissAction
                ?.invoke()
                ?.run(obtainAction)
        }
    }

    MaterialAlertDialogBuilder(
        requireContext(),
        R.style.ThemeOverlay_App_MaterialAlertDialog
    ).apply {
        dialog.title?.run(::setTitle)
        dialog.message?.run(::setMessage)
        // A missing button gets no listener, so its dismissal hook and action never run.
        dialog.positiveButton?.run { setPositiveButton(text, onPositiveButtonClick(this)) }
        dialog.neutralButton?.run { setNeutralButton(text, onNeutralButtonClick(this)) }
        dialog.negativeButton?.run { setNegativeButton(text, onNegativeButtonClick(this)) }
        // Registered once for the whole dialog, not per button.
        setOnDismissListener(onDialogDismissed(dialog))
        // Outside-touch cancelling can only be set on the created dialog, hence after show().
        show()
            .setCanceledOnTouchOutside(dialog.cancelableOnTouchOutside)
    }
}

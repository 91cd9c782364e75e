/*
 * Sends a dialog's result through the dialog's parent FragmentManager. The result is marked with a
 * result code and keyed by the dialog's request code argument.
 */
package com.dorriren.preggie.ui.base;

import android.app.Activity;
import android.os.Bundle;

/**
 * Hands a dialog's result to the screen that opened it. The opener gives the dialog its request
 * code followed by its own tag (the dialog's request code argument) and listens for results under
 * that same key, so that is the key its result goes out under.
 */
public class DialogResultHandler implements StateHandler {

    private final BaseDialogFragment dialog;

    public DialogResultHandler(BaseDialogFragment dialog) {
        this.dialog = dialog;
    }

    /** The tag, which is all this needs, is restored by the dialog itself. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void handleState(boolean isSuccess, Bundle result) {
        result.putInt("result_code", isSuccess ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
        // The opener set its request code followed by its own tag as the dialog's request code argument.
        String key = dialog.getArguments() == null ? null : dialog.getArguments().getString("ARGUMENT_REQUEST_CODE");
        // When the dialog was given no request code, its own custom tag is the key instead. The
        // result_code entry changes the caller's bundle in place.
        dialog.getParentFragmentManager().setFragmentResult(key != null ? key : dialog.getCustomTag(), result);
    }
}

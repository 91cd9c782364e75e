package com.dorriren.preggie.ui.base;

import android.app.Activity;
import android.os.Bundle;

/**
 * Hands a dialog's result to the screen that opened it. The opener shows the dialog under its
 * request code followed by its own tag and listens for results under that same key, so the
 * dialog's tag is the key its result goes out under.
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
        dialog.getParentFragmentManager().setFragmentResult(dialog.getCustomTag(), result);
    }
}

/*
 * Contract of dialogs that expose their DialogFragment and a tag that callers can read or set.
 */
package com.dorriren.preggie.ui.base;

import androidx.fragment.app.DialogFragment;

/**
 * A dialog that can be shown by the activity under its own tag.
 */
public interface FragmentTagHost {

    DialogFragment getDialogFragment();

    void setCustomTag(String requestCode);

    String getCustomTag();
}

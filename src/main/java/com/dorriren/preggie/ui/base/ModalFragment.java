/*
 * Toolbar fragment marked as modal that swaps its navigation icon for a cancel icon after the
 * parent's onCreate.
 */
package com.dorriren.preggie.ui.base;

import android.os.Bundle;

import com.dorriren.preggie.R;

public abstract class ModalFragment extends BaseToolbarFragment {

    @Override
    public boolean isModal() {
        return true;
    }


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        toolbarManager.setNavigationIconRes(R.drawable.ic_cancel_black_24);
    }

}

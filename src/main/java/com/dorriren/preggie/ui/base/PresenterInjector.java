/*
 * Static setter that assigns a StateHandler to a BaseDialogFragment's dialogNavigationManager
 * field.
 */
package com.dorriren.preggie.ui.base;

public abstract class PresenterInjector {

    public static void injectPresenter(BaseDialogFragment injectee, StateHandler presenter) {
        injectee.dialogNavigationManager = presenter;
    }
}

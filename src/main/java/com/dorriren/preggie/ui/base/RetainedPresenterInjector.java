/*
 * Static setter that assigns a StateHandler to a RetainedPresenter's stateHandler field.
 */
package com.dorriren.preggie.ui.base;

public abstract class RetainedPresenterInjector {

    public static void injectPresenter(RetainedPresenter injectee, StateHandler presenter) {
        injectee.stateHandler = presenter;
    }
}

/*
 * Assigns a DeeplinkHandler to a BaseFragment's navigationManager, which BaseMvpFragment uses for
 * modal transitions.
 */
package com.dorriren.preggie.ui.base;

import app.contract.DeeplinkHandler;

public abstract class BaseActivityInjector {

    public static void injectNavigationManager(BaseFragment baseFragment, DeeplinkHandler navigationManager) {
        baseFragment.navigationManager = navigationManager;
    }
}

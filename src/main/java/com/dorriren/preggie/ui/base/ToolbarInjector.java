/*
 * Sets a fragment's toolbar host field, which must happen before its toolbar is used.
 */
package com.dorriren.preggie.ui.base;

import com.dorriren.preggie.ui.base.ToolbarHost;

public abstract class ToolbarInjector {

    public static void injectToolbarManager(BaseToolbarFragment fragment, ToolbarHost toolbarManager) {
        fragment.toolbarManager = toolbarManager;
    }
}

/*
 * Writes the supplied PermissionChecker into the host's permissionsSubHolder, storing null
 * unchanged.
 */
package com.dorriren.preggie.ui.base;

import app.contract.PermissionChecker;

public abstract class DispatcherInjector {

    public static void injectDispatcher(NavigatorHost activity, PermissionChecker deepLinkDispatcher) {
        activity.permissionsSubHolder = deepLinkDispatcher;
    }
}

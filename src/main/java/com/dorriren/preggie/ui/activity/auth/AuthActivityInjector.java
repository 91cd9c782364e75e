/*
 * Cast target through which the generated component injects AuthActivity's fields.
 */
package com.dorriren.preggie.ui.activity.auth;

/**
 * Injects AuthActivity; the activity graph implements it.
 */
public interface AuthActivityInjector {
    void injectAuthActivity(AuthActivity authActivity);
}

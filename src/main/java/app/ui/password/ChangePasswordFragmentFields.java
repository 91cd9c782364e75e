/*
 * Static setters that assign the AuthIntents presenter and ToolbarHost fields from outside the
 * fragment, before its lifecycle methods use them.
 */
package app.ui.password;

import com.dorriren.preggie.ui.base.ToolbarHost;

public abstract class ChangePasswordFragmentFields {
    public static void setPresenter(AuthIntents instance, ChangePasswordPresenter p) {
        instance.presenter = p;
    }

    public static void setAnalytics(AuthIntents instance, ToolbarHost a) {
        instance.analytics = a;
    }
}

/*
 * Static helpers that assign the presenter and toolbar host to a SignInFragment's public fields;
 * both must run before its onViewCreated.
 */
package login;

import com.dorriren.preggie.ui.base.ToolbarHost;

public abstract class SignInFragmentMembers {
    public static void injectPresenter(SignInFragment instance, SignInPresenterContract presenter) {
        instance.presenter = presenter;
    }

    public static void injectToolbarController(SignInFragment instance, ToolbarHost toolbarHost) {
        instance.toolbarController = toolbarHost;
    }
}

/*
 * Sets SignInFragment2's presenter and toolbar host from outside; both must be assigned before
 * onCreate and onViewCreated use them.
 */
package login;

import com.dorriren.preggie.ui.base.ToolbarHost;

public abstract class SignInFragmentBinder {

    public static void setPresenter(final SignInFragment2 fragment, final SignInPresenter2 presenter) {
        fragment.presenter = presenter;
    }

    public static void setToolbarHost(final SignInFragment2 fragment, final ToolbarHost toolbarHost) {
        fragment.toolbarHost = toolbarHost;
    }
}

/*
 * Static setters that assign the presenter and toolbar host directly to a RegChildFragment's
 * public fields; each call overwrites any earlier value.
 */
package registration.child;

import com.dorriren.preggie.ui.base.ToolbarHost;

public abstract class ChildFragmentInjector {

    public static void setPresenter(RegChildFragment fragment, ChildPresenter presenter) {
        fragment.presenter = presenter;
    }

    public static void setToolbarHost(RegChildFragment fragment, ToolbarHost toolbarHost) {
        fragment.toolbarHost = toolbarHost;
    }

}

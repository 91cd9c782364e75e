/*
 * Assigns the presenter to the fragment's public field, replacing any earlier value.
 */
package app.apps.ui;

public abstract class AppsListInjector {
    public static void injectPresenter(AppsListFragment appsListFragment, AppsListPresenter appsListPresenter) {
        appsListFragment.presenter = appsListPresenter;
    }
}

/*
 * Declares the injection entry point that fills an AppsListFragment's dependencies.
 */
package app.apps.ui;

public interface AppsListComponent {
    void inject(AppsListFragment appsListFragment);
}

/*
 * Component contract through which HiltBaseFragment.inject supplies ThemeSettingsFragment's
 * dependencies.
 */
package app.settings.ui;

public interface SettingsFragmentComponent {

    void injectFragment(ThemeSettingsFragment injectionTarget);

}

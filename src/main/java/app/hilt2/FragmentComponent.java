/*
 * Component contract that injects dependencies into a SettingsLocaleFragment instance.
 */
package app.hilt2;

public interface FragmentComponent {
    void injectFragment(SettingsLocaleFragment fragment);
}

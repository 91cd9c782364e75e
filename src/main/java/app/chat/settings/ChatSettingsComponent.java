/*
 * Component interface whose inject fills a ChatSettingsFragment, called from
 * BaseHiltFragment.inject.
 */
package app.chat.settings;

public interface ChatSettingsComponent {
    void inject(ChatSettingsFragment fragment);
}

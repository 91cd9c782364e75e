/*
 * Injection entry that NotificationSettingsHiltFragment casts its component to, called once per
 * fragment.
 */
package app.notifications.settings;

public interface NotificationSettingsComponent {
    void injectFragment(NotificationSettingsFragment fragment);
}

/*
 * The single injection call that BaseMviFragment.inject makes on the component at first attach.
 */
package notifications.ui;

/**
 * Implemented by the component; BaseMviFragment.inject() casts the component to this type.
 */
public interface NotificationsFragmentInjector {
    void injectNotificationsFragment(NotificationsFragment notificationsFragment);
}

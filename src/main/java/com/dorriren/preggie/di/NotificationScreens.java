package com.dorriren.preggie.di;

import app.notifications.settings.NotificationSettingsComponent;
import app.notifications.settings.NotificationSettingsFragment;

/** The screen injectors of notifications, reactions and thanks, invites and sharing. */
interface NotificationScreens extends FragmentGraph, NotificationSettingsComponent {

    /** The notification settings, opened from the notifications page; its view model comes from the view-model graph. */
    @Override
    default void injectFragment(NotificationSettingsFragment fragment) {
        injectBaseFragment(fragment);
        fragment.setToolbarManager(activity().toolbar());
    }
}

package com.dorriren.preggie.di;

import app.notifications.settings.NotificationSettingsComponent;
import app.notifications.settings.NotificationSettingsFragment;
import app.reactions.ReactionsFragment;
import app.reactions.ReactionsFragmentComponent;
import app.reactions.ReactionsFragmentMembersInjector;
import app.reactions.ReactionsPresenterImpl;
import ui.userlist.PresenterInjector;
import ui.userlist.UserListFragment;
import ui.userlist.UserListFragmentInjector;
import ui.userlist.UserListPresenterImpl;

/** The screen injectors of notifications, reactions and thanks, invites and sharing. */
interface NotificationScreens extends FragmentGraph, NotificationSettingsComponent, ReactionsFragmentComponent,
        UserListFragmentInjector {

    /** The notification settings, opened from the notifications page; its view model comes from the view-model graph. */
    @Override
    default void injectFragment(NotificationSettingsFragment fragment) {
        injectBaseFragment(fragment);
        fragment.setToolbarManager(activity().toolbar());
    }

    /** Who liked and thanked a post or a comment, one tab each. */
    @Override
    default void inject(ReactionsFragment fragment) {
        injectBaseFragment(fragment);
        ReactionsFragmentMembersInjector.injectPresenter(fragment, new ReactionsPresenterImpl(module().deeplinkHandler(),
                module().userRepository(), module().dimensionUtils()));
    }

    /** A tab of the reactions screen: the users who liked, or who thanked. */
    @Override
    default void inject(UserListFragment fragment) {
        injectBaseFragment(fragment);
        PresenterInjector.setPresenter(fragment, new UserListPresenterImpl(module().familyUseCase(),
                module().deeplinkHandler(), module().userRepository(), module().dimensionUtils()));
    }
}

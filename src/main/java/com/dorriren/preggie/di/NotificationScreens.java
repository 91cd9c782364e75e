/*
 * Wires presenters and fields into the notification, reactions, thanks, invite and share screens
 * and dialogs. Fragment screens run injectBaseFragment first. The thanks dialogs and the invite
 * screen skip it and set each field through their own static injectors, often with a
 * DialogResultHandler built over the screen itself. Screens whose state lives in a view model only
 * get the toolbar here. Presenters are built new on each call from AppModule's providers and from
 * the part modules reached through its fields.
 */
package com.dorriren.preggie.di;

import com.dorriren.preggie.ui.base.DialogResultHandler;
import com.dorriren.preggie.ui.base.PresenterInjector;

import app.chat.ui.ChatInviteFragment;
import app.chat.ui.ChatInviteFragmentInjector;
import app.chat.ui.ChatInvitePresenterImpl;
import app.chat.ui.ChatInvitePresenterModule;
import app.notifications.settings.NotificationSettingsComponent;
import app.profile.thanks.ActivityInjector;
import app.profile.thanks.FragmentFieldInjector;
import app.profile.thanks.FragmentInjector;
import app.profile.thanks.ThanksDialog;
import app.profile.thanks.ThanksListFragment;
import app.notifications.settings.NotificationSettingsFragment;
import app.reactions.ReactionsFragment;
import app.share.MentionSharePresenterFactory;
import app.share.ShareFragment;
import app.share.ShareFragmentBinder;
import app.share.ShareFragmentInjector;
import app.thanks2.BaseDialogFragment;
import app.thanks2.ThanksWeeklyDialog;
import chat.interactor.TopicShareSettings;
import invites.DialogFieldInjectors;
import invites.DialogInjector;
import invites.FeedFragmentInjector;
import invites.FragmentFieldInjectors;
import invites.InvitesFragment;
import invites.InvitesQrDialog;
import app.reactions.ReactionsFragmentComponent;
import app.reactions.ReactionsFragmentMembersInjector;
import app.reactions.ReactionsPresenterImpl;
import ui.userlist.UserListFragment;
import ui.userlist.UserListFragmentInjector;
import ui.userlist.UserListPresenterImpl;

/** The screen injectors of notifications, reactions and thanks, invites and sharing. */
interface NotificationScreens extends FragmentGraph, NotificationSettingsComponent, ReactionsFragmentComponent,
        UserListFragmentInjector, ActivityInjector, FragmentInjector, BaseDialogFragment.Injector, FeedFragmentInjector,
        DialogInjector, ShareFragmentInjector, ChatInviteFragmentInjector {

    /** The notification settings, opened from the notifications page; its view model comes from the view-model graph. */
    @Override
    default void injectFragment(NotificationSettingsFragment fragment) {
        injectBaseFragment(fragment);
        // The toolbar manager is set through the fragment's own setter, using the activity
        // component's toolbar.
        fragment.setToolbarManager(activity().toolbar());
    }

    /** Who liked and thanked a post or a comment, one tab each. */
    @Override
    default void inject(ReactionsFragment fragment) {
        injectBaseFragment(fragment);
        // A new ReactionsPresenterImpl is built per injection. The tabs' UserListFragments get
        // their own presenters in the next method.
        ReactionsFragmentMembersInjector.injectPresenter(fragment, new ReactionsPresenterImpl(module().deeplinkHandler(),
                module().userRepository(), module().dimensionUtils()));
    }

    /** A tab of the reactions screen: the users who liked, or who thanked. */
    @Override
    default void inject(UserListFragment fragment) {
        injectBaseFragment(fragment);
        // The qualified name keeps this PresenterInjector apart from the imported
        // com.dorriren.preggie.ui.base one.
        ui.userlist.PresenterInjector.setPresenter(fragment, new UserListPresenterImpl(module().familyUseCase(),
                module().deeplinkHandler(), module().userRepository(), module().dimensionUtils()));
    }

    /** The posts and comments that were thanked; its view model comes from the view-model graph. */
    @Override
    default void injectActivity(ThanksListFragment fragment) {
        injectBaseFragment(fragment);
        // No presenter is set here. Besides the base injection, only the toolbar manager goes in,
        // through the fragment's setter.
        fragment.setToolbarManager(activity().toolbar());
    }

    /** What thanks are, shown while there are none yet. */
    @Override
    default void injectFragment(ThanksDialog dialog) {
        // The handler wraps the same dialog it is injected into. ThanksDialog gets no base
        // injection.
        PresenterInjector.injectPresenter(dialog, new DialogResultHandler(dialog));
        // The analytics tracker goes in as the dialog's core dependency, and the activity's
        // toolbar as its secondary one.
        FragmentFieldInjector.assignCoreDependency(dialog, module().analyticsTracker());
        FragmentFieldInjector.assignSecondaryDependency(dialog, activity().toolbar());
    }

    /** The week's thanks, on a card of the thanks tier's colours. */
    @Override
    default void injectDialog(ThanksWeeklyDialog dialog) {
        PresenterInjector.injectPresenter(dialog, new DialogResultHandler(dialog));
        // Only the result handler and analytics are set. This dialog receives no toolbar or
        // navigation manager.
        dialog.setAnalyticsInteractor(module().analyticsTracker());
    }

    /** The user's invite link, to copy, share, send or show as a QR code; its view model comes from the view-model graph. */
    @Override
    default void injectFragment(InvitesFragment fragment) {
        // The invite screen skips injectBaseFragment and instead gets the same two values through
        // its own field injectors: deeplinkHandler() for navigation and the activity's toolbar.
        PresenterInjector.injectPresenter(fragment, new DialogResultHandler(fragment));
        FragmentFieldInjectors.injectNavigationManager(fragment, module().deeplinkHandler());
        FragmentFieldInjectors.injectToolbarManager(fragment, activity().toolbar());
    }

    /** The invite link as a QR code. */
    @Override
    default void injectDialog(InvitesQrDialog dialog) {
        // The QR dialog gets only the analytics tracker: no result handler, navigation or toolbar.
        DialogFieldInjectors.injectAnalyticsInteractor(dialog, module().analyticsTracker());
    }

    /** Sharing a post, image, chat or group to users (a message to each) or out of the app. */
    @Override
    default void inject(ShareFragment fragment) {
        injectBaseFragment(fragment);
        // The search and share repositories come from the search and notifications part modules
        // through AppModule's fields. shareRepository() builds a new instance on each call.
        ShareFragmentBinder.bindPresenter(fragment, MentionSharePresenterFactory.create(module().deeplinkHandler(),
                module().userRepository(), module().dimensionUtils(), module().feedRepository(),
                module().search.searchRepository(), module().notifications.shareRepository(), module().analyticsTracker(),
                module().savedStateStore()));
    }

    /** A chat's invite link, to copy or share, and whether members may share it; opened from the chat's settings. */
    @Override
    default void injectFragment(ChatInviteFragment fragment) {
        injectBaseFragment(fragment);
        AppModule m = module();
        // TopicShareSettings combines the database's appointmentDao() with the chats part's
        // messenger, and is built anew for each injection.
        ChatInvitePresenterModule.bindPresenter(fragment, new ChatInvitePresenterImpl(
                new TopicShareSettings(m.database().appointmentDao(), m.chats.messenger()), m.analyticsTracker(),
                m.deeplinkHandler(), m.userRepository(), m.notifications.shareRepository(), m.context(), m.dimensionUtils()));
    }
}

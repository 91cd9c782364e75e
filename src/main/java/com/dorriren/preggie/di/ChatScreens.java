/*
 * Default methods that build and hand over the presenter of each chat, group-chat and sticker
 * screen. They are mixed into the per-fragment graph, which supplies module() and activity().
 * Every method except the sticker one first runs injectScreen. It then reads the AppModule once
 * into a local, builds a fresh interactor and presenter from it, and passes them to the screen's
 * static binder. The interactors are new on every injection. What they wrap, such as the
 * ChatRepository and the cover uploader from module().chats, are lazily made singletons shared by
 * all these screens.
 */
package com.dorriren.preggie.di;

import androidx.fragment.app.FragmentActivity;

import com.dorriren.preggie.ui.base.BaseFragment;
import com.dorriren.preggie.ui.base.BaseToolbarFragment;
import com.dorriren.preggie.ui.base.ToolbarInjector;

import app.chat.ChatComponent;
import app.chat.ChatFragment;
import app.chat.ChatFragmentBinder;
import app.chat.PresenterFactory;
import app.chat.adduser.AddUsersFragment;
import app.chat.adduser.AddUsersPresenterImpl;
import app.chat.settings.ChatSettingsComponent;
import app.chat.settings.ChatSettingsFragment;
import app.chat.settings.ChatSettingsInjector;
import app.chat.settings.ChatSettingsPresenter;
import app.favorites.CreateChatFragment;
import app.favorites.CreateChatFragmentInjector;
import app.favorites.FavoritesFragment;
import app.hilt4.NewGroupComponent;
import app.hilt4.NewGroupFragment;
import app.hilt4.NewGroupPresenterImpl;
import app.hilt4.PresenterBinder;
import chat.edit.ChatEditComponent;
import chat.edit.ChatEditFragment;
import chat.edit.ChatEditFragmentInjector;
import chat.edit.ChatEditPresenter;
import chat.interactor.TopicCreator;
import chat.interactor.TopicInviteUsers;
import chat.interactor.TopicNameUpdater;
import chat.interactor.TopicSearchUsers;
import chat.interactor.TopicSettingsImpl;
import chat.interactor.TopicUserBlacklist;
import stickers.ui.StickersFragment;
import ui.topicusers.PresenterInjector;
import ui.topicusers.TopicUsersFragment;
import toolbar.ToolbarViewModel;
import ui.topicusers.TopicUsersPresenterFactory;

/** The screen injectors of chats, group chats and stickers. */
interface ChatScreens extends FragmentGraph, ChatComponent, stickers.ui.FragmentInjector, CreateChatFragmentInjector,
        app.chat.adduser.FragmentInjector, NewGroupComponent, ChatSettingsComponent, ChatEditComponent,
        ui.topicusers.FragmentInjector {

    /**
     * As every screen is injected, with a toolbar of its own: a chat screen opened over another keeps
     * its menu items and title apart from those of the screen beneath.
     */
    default void injectScreen(BaseFragment fragment) {
        injectBaseFragment(fragment);
        if (fragment instanceof BaseToolbarFragment) {
            // The activity is cast to FragmentActivity, so a host of any other type fails here
            // with ClassCastException. The ToolbarViewModel is built new on each call, unlike the
            // activity-wide toolbar() the graph hands to the chat list.
            ToolbarInjector.injectToolbarManager((BaseToolbarFragment) fragment,
                    new ToolbarViewModel((FragmentActivity) activity().activity));
        }
    }

    @Override
    default void injectChatFragment(ChatFragment fragment) {
        injectScreen(fragment);
        AppModule m = module();
        // The presenter reaches messages through the shared messenger and checklist items through
        // the database's checklist DAO. PresenterFactory, not a constructor, creates it.
        ChatFragmentBinder.setPresenter(fragment, PresenterFactory.create(m.chats.messenger(), m.deeplinkHandler(),
                m.userRepository(), m.dimensionUtils(), m.analyticsTracker(), m.savedStateStore(),
                m.userStatusController(), m.mqttModel(), m.database().checklistDao()));
    }

    @Override
    default void inject(StickersFragment fragment) {
        // Sticker screens get only their own ToolbarViewModel; neither injectBaseFragment nor
        // injectScreen runs for them.
        fragment.toolbarManager = new ToolbarViewModel((FragmentActivity) activity().activity);
    }

    @Override
    default void injectFragment(CreateChatFragment fragment) {
        injectScreen(fragment);
        AppModule m = module();
        // The field named presenter receives a FavoritesFragment, whose user search is a new
        // TopicSearchUsers over the cache DAO, the shared messenger and the API interface.
        fragment.presenter = new FavoritesFragment(new TopicSearchUsers(m.database().cacheDao(), m.chats.messenger(),
                m.apiProvider().getApiInterface()), m.analyticsTracker(), m.deeplinkHandler(), m.userRepository(),
                m.dimensionUtils(), m.savedStateStore());
    }

    @Override
    default void inject(AddUsersFragment fragment) {
        injectScreen(fragment);
        AppModule m = module();
        // Inviting members uses a new TopicInviteUsers over the messenger and the appointment and
        // cache DAOs.
        app.chat.adduser.PresenterBinder.bindPresenter(fragment, new AddUsersPresenterImpl(new TopicInviteUsers(
                m.chats.messenger(), m.database().appointmentDao(), m.database().cacheDao()), m.dimensionUtils(),
                m.analyticsTracker(), m.deeplinkHandler(), m.userRepository(), m.savedStateStore()));
    }

    @Override
    default void inject(NewGroupFragment fragment) {
        injectScreen(fragment);
        AppModule m = module();
        // TopicCreator receives the shared cover uploader alongside the messenger and the two
        // DAOs. It is the same ImageUploader instance the settings and edit screens receive.
        PresenterBinder.bindPresenter(fragment, new NewGroupPresenterImpl(new TopicCreator(m.chats.covers(),
                m.chats.messenger(), m.database().appointmentDao(), m.database().cacheDao()), m.analyticsTracker(),
                m.deeplinkHandler(), m.userRepository(), m.dimensionUtils()));
    }

    @Override
    default void inject(ChatSettingsFragment fragment) {
        injectScreen(fragment);
        AppModule m = module();
        // Settings combine both DAOs, the messenger, the auth data source and the cover uploader
        // in one TopicSettingsImpl. The app context is passed to the presenter as well.
        ChatSettingsInjector.injectPresenter(fragment, new ChatSettingsPresenter(m.userRepository(), m.deeplinkHandler(),
                new TopicSettingsImpl(m.database().appointmentDao(), m.database().checklistDao(), m.chats.messenger(),
                        m.authDataSource(), m.chats.covers()), m.context(), m.dimensionUtils()));
    }

    @Override
    default void injectFragment(ChatEditFragment fragment) {
        injectScreen(fragment);
        AppModule m = module();
        // Renaming goes through TopicNameUpdater, which gets the appointment DAO, the messenger
        // and the cover uploader.
        ChatEditFragmentInjector.injectPresenter(fragment, new ChatEditPresenter(new TopicNameUpdater(
                m.database().appointmentDao(), m.chats.messenger(), m.chats.covers()), m.deeplinkHandler(),
                m.userRepository(), m.dimensionUtils(), m.context()));
    }

    @Override
    default void inject(TopicUsersFragment fragment) {
        injectScreen(fragment);
        AppModule m = module();
        // The member list's TopicUserBlacklist uses only the appointment DAO and the messenger.
        PresenterInjector.injectPresenter(fragment, TopicUsersPresenterFactory.create(new TopicUserBlacklist(
                m.database().appointmentDao(), m.chats.messenger()), m.deeplinkHandler(), m.userRepository(),
                m.dimensionUtils(), m.savedStateStore()));
    }
}

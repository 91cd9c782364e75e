package com.dorriren.preggie.di;

import app.chat.ChatComponent;
import app.chat.ChatFragment;
import app.chat.ChatFragmentBinder;
import app.chat.PresenterFactory;
import stickers.ui.StickersFragment;

/** The screen injectors of chats, group chats and stickers. */
interface ChatScreens extends FragmentGraph, ChatComponent, stickers.ui.FragmentInjector {

    @Override
    default void injectChatFragment(ChatFragment fragment) {
        injectBaseFragment(fragment);
        AppModule m = module();
        ChatFragmentBinder.setPresenter(fragment, PresenterFactory.create(m.chats.messenger(), m.deeplinkHandler(),
                m.userRepository(), m.dimensionUtils(), m.analyticsTracker(), m.savedStateStore(),
                m.userStatusController(), m.mqttModel(), m.database().checklistDao()));
    }

    @Override
    default void inject(StickersFragment fragment) {
        fragment.toolbarManager = activity().toolbar();
    }
}

package com.dorriren.preggie.di;

import app.chat.ChatComponent;
import app.chat.ChatFragment;
import app.chat.ChatFragmentBinder;
import app.chat.PresenterFactory;

/** The screen injectors of chats, group chats and stickers. */
interface ChatScreens extends FragmentGraph, ChatComponent {

    @Override
    default void injectChatFragment(ChatFragment fragment) {
        injectBaseFragment(fragment);
        AppModule m = module();
        ChatFragmentBinder.setPresenter(fragment, PresenterFactory.create(m.chats.messenger(), m.deeplinkHandler(),
                m.userRepository(), m.dimensionUtils(), m.analyticsTracker(), m.savedStateStore(),
                m.userStatusController(), m.mqttModel(), m.database().checklistDao()));
    }
}

package app.chat;

import chat.OneChatView;

public abstract class ChatFragmentBinder {
    /**
     * Writes the protected presenter field from outside the class during injection.
     */
    public static void setPresenter(ChatFragment fragment, OneChatView presenter) {
        fragment.presenter = presenter;
    }
}

package app.chat;

public interface ChatComponent {
    /**
     * Fills the fragment's injected fields; called once from InjectableFragment.inject.
     */
    void injectChatFragment(ChatFragment fragment);
}

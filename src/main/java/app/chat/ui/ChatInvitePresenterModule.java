package app.chat.ui;

// Sets the presenter on the fragment during member injection.
public abstract class ChatInvitePresenterModule {
    /**
     * Field injection point; the presenter field must stay public for this to compile.
     */
    public static void bindPresenter(ChatInviteFragment fragment, ChatInvitePresenter presenter) {
        fragment.presenter = presenter;
    }
}

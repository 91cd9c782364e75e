/*
 * Assigns a presenter straight to the fragment's public presenter field.
 */
package app.chat.settings;

public abstract class ChatSettingsInjector {

    public static void injectPresenter(ChatSettingsFragment fragment, ChatSettingsContract presenter) {
        fragment.presenter = presenter;
    }
}

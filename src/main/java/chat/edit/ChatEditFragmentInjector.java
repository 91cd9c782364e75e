/*
 * Sets the fragment's public presenter field from outside the class.
 */
package chat.edit;

abstract public class ChatEditFragmentInjector {
    public static void injectPresenter(ChatEditFragment fragment, ChatEditPresenterContract presenter) {
        fragment.presenter = presenter;
    }
}

/*
 * Implemented by the component that fills the fragment's injected presenter.
 */
package app.favorites;

/**
 * Injects the dependencies of {@link CreateChatFragment}.
 */
public interface CreateChatFragmentInjector {
    void injectFragment(CreateChatFragment fragment);
}

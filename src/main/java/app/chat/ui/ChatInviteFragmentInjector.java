/*
 * Injection entry point that fills a ChatInviteFragment's members; the base fragment casts its
 * component to this type.
 */
package app.chat.ui;

public interface ChatInviteFragmentInjector {
    void injectFragment(ChatInviteFragment fragment);
}

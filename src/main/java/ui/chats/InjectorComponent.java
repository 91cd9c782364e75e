/*
 * Declares the injection entry point that fills in a ChatListFragment's members.
 */
package ui.chats;

public interface InjectorComponent {
    void inject(ChatListFragment fragment);
}

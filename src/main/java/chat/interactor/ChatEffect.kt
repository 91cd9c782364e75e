/*
 * A closed set the screen can match exhaustively; every subclass also implements ChatsEffect so
 * the view model's factories can return it.
 */
package chat.interactor

import app.ui.toolbar.UiEffect
import com.dorriren.preggie.domain.models.chat.ChatListItem
import com.dorriren.preggie.ui.base.ScreenFragment

/**
 * One-off things the chat list screen does for its view model: open a screen, show or hide the
 * progress dialog, ask before deleting, hiding or leaving a chat, show a message.
 */
sealed class ChatEffect : UiEffect {

    /**
     * Carries the screen to open as a ScreenFragment instance.
     */
    class Navigate(val destination: ScreenFragment) : ChatEffect(), ChatsEffect

    /**
     * Effects without data are objects, so every use is the same instance.
     */
    object ShowProgress : ChatEffect(), ChatsEffect

    object HideProgress : ChatEffect(), ChatsEffect

    class ConfirmDelete(val chat: ChatListItem) : ChatEffect(), ChatsEffect

    class ConfirmHide(val chat: ChatListItem) : ChatEffect(), ChatsEffect

    class ConfirmLeave(val chat: ChatListItem) : ChatEffect(), ChatsEffect

    class Alert(val alert: String) : ChatEffect(), ChatsEffect
}

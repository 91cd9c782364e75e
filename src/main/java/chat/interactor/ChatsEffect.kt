/*
 * A companion of factory members gives the view model names typed as ChatsEffect, while the values
 * built are always ChatEffect subclasses.
 */
package chat.interactor

import app.ui.toolbar.UiEffect
import com.dorriren.preggie.domain.models.chat.ChatListItem

/**
 * Effects as the chat list view model names them. Each one is the [ChatEffect] the chat list
 * screen handles: errors and messages both become an alert.
 */
interface ChatsEffect : UiEffect {

    companion object {
        /**
         * The getter returns the single ChatEffect.ShowProgress object on every read.
         */
        val ShowProgress: ChatsEffect
            get() = ChatEffect.ShowProgress

        val HideProgress: ChatsEffect
            get() = ChatEffect.HideProgress

        /**
         * Each call builds a new effect holding the given chat.
         */
        fun ConfirmDeleteChat(chat: ChatListItem): ChatsEffect = ChatEffect.ConfirmDelete(chat)

        fun ConfirmHideChat(chat: ChatListItem): ChatsEffect = ChatEffect.ConfirmHide(chat)

        fun ConfirmLeaveGroup(chat: ChatListItem): ChatsEffect = ChatEffect.ConfirmLeave(chat)

        fun ShowError(message: String): ChatsEffect = ChatEffect.Alert(message)

        /**
         * Same mapping as ShowError, so the screen cannot tell the two apart.
         */
        fun ShowMessage(message: String): ChatsEffect = ChatEffect.Alert(message)
    }
}

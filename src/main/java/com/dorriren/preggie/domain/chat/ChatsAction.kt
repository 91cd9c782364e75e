/*
 * Requests the chat list screen sends to its view model, as a sealed hierarchy, so a when over
 * ChatsAction can name every case with no else branch. Actions about one row carry that
 * ChatListItem, always under the name item. List-wide requests such as refresh and paging are
 * singleton objects with no data.
 */
package com.dorriren.preggie.domain.chat

import android.os.Bundle
import android.os.Parcel
import com.dorriren.preggie.domain.models.chat.ChatListItem
import com.dorriren.preggie.domain.models.chat.InactiveChatLastMessage
import com.dorriren.preggie.ui.base.FragmentResultToProcess
import com.dorriren.preggie.ui.base.mvi.UiAction
import com.dorriren.preggie.util.CircularRevealAnimationSetting

/**
 * What the chat list screen and its subscriptions ask the chat list view model to do. Actions are
 * handled in memory only; nothing of them is written to a parcel.
 */
sealed class ChatsAction : UiAction {

    /**
     * Zero, because no action holds a file descriptor.
     */
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = Unit

    /** First start of the screen, with its saved state and the tag its state is saved under. */
    class InitContent(val savedState: Bundle?, val customTag: String?) : ChatsAction()

    class ApplyResult(val result: FragmentResultToProcess) : ChatsAction()

    /**
     * A singleton with no data, so handlers can match it by identity or with is.
     */
    object RefreshItems : ChatsAction()

    object LoadOlderItems : ChatsAction()

    class OpenChat(val item: ChatListItem) : ChatsAction()

    class ShowMenu(val item: ChatListItem) : ChatsAction()

    class AddNewChat(val item: ChatListItem) : ChatsAction()

    class AddNewMessage(val message: InactiveChatLastMessage) : ChatsAction()

    /**
     * The chat comes in as a constructor argument and is kept as item, the same name the other row
     * actions use.
     */
    class DeleteChat(chat: ChatListItem) : ChatsAction() {
        val item: ChatListItem = chat
    }

    class HideChat(chat: ChatListItem) : ChatsAction() {
        val item: ChatListItem = chat
    }

    class LeaveGroup(val item: ChatListItem) : ChatsAction()

    /** Opens the new chat screen, revealed from the toolbar button when settings are given. */
    class CreateChat(circularAnimationSetting: CircularRevealAnimationSetting?) : ChatsAction() {
        val settings: CircularRevealAnimationSetting? = circularAnimationSetting
    }
}

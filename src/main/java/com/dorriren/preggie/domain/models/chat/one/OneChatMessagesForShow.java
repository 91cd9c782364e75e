package com.dorriren.preggie.domain.models.chat.one;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Ready-to-show chat page: the items plus the positions the list should scroll to or mark.
 */
public class OneChatMessagesForShow {

    /**Сообщения**/
    @NonNull
    public List<ChatItem> items;
    /**Позиция разделителя непрочитанных**/
    public int unreadPosition;
    /**Последнее прочитанное id**/
    public long unreadId;
    /**Позиция сообщения на которое надо сделать корт**/
    public int highlitePosition;

    /**
     * The positions index into items, so they must be computed against this exact list.
     */
    public OneChatMessagesForShow(@NonNull List<ChatItem> items, int unreadPosition, long unreadId, int highlitePosition) {
        this.items = items;
        this.unreadPosition = unreadPosition;
        this.unreadId = unreadId;
        this.highlitePosition = highlitePosition;
    }
}

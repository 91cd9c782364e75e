/*
 * Pairs a message id with an isHighlited flag; both fields are public and set by the constructor.
 */
package com.dorriren.preggie.data.model.room.entity.chat;

public class ChatMessageHighlitedEntity {
    public long messageId;

    public boolean isHighlited;

    public ChatMessageHighlitedEntity(long messageId, boolean isHighlited) {
        this.messageId = messageId;
        this.isHighlited = isHighlited;
    }
}

/*
 * Pairs a message id with an int image state code; nothing here checks the range of that code.
 */
package com.dorriren.preggie.data.model.room.entity.chat;

public class ChatMessageImageStateEntity {

    public long messageId;

    public int imageState;

    public ChatMessageImageStateEntity(long messageId, int imageState) {
        this.messageId = messageId;
        this.imageState = imageState;
    }
}

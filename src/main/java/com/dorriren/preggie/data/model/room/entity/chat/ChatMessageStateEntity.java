/*
 * Records status for one message id: an isRead flag, an isOldest flag and an int state code, all
 * public and set by the constructor.
 */
package com.dorriren.preggie.data.model.room.entity.chat;

public class ChatMessageStateEntity {
    public long messageId;

    public boolean isRead;

    public boolean isOldest;

    public int state;

    public ChatMessageStateEntity(long messageId, boolean isRead, boolean isOldest, int state) {
        this.messageId = messageId;
        this.isRead = isRead;
        this.isOldest = isOldest;
        this.state = state;
    }
}

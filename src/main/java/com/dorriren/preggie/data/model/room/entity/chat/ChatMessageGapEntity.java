/*
 * Pairs a message id with a hasGap flag and an isInProgress flag, all public and set by the
 * constructor.
 */
package com.dorriren.preggie.data.model.room.entity.chat;

public class ChatMessageGapEntity {
    public long messageId;

    public boolean hasGap;
    public boolean isInProgress;

    public ChatMessageGapEntity(long messageId, boolean hasGap, boolean isInProgress) {
        this.messageId = messageId;
        this.hasGap = hasGap;
        this.isInProgress = isInProgress;
    }
}

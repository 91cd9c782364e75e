/*
 * Pairs a message id with the loading state of that message's image; the state is marked non-null.
 */
package com.dorriren.preggie.domain.models.chat.one;

import androidx.annotation.NonNull;

public class ChatImageState {
    public long messageId;
    @NonNull public ChatMessageState imageLoadingState;

    public ChatImageState(long messageId, @NonNull ChatMessageState imageLoadingState) {
        this.messageId = messageId;
        this.imageLoadingState = imageLoadingState;
    }
}

/*
 * Change notice for one chat topic, with a flag for whether the topic was removed. The
 * one-argument constructor records an update rather than a removal.
 */
package com.dorriren.preggie.data.model.chat;

import androidx.annotation.NonNull;

import com.dorriren.preggie.data.model.ChatTopicShort;

public class ChatUpdates {
    public ChatTopicShort chat;
    public boolean removed;
    public ChatUpdates(@NonNull ChatTopicShort chat, boolean removed) {
        this.chat = chat;
        this.removed = removed;
    }

    public ChatUpdates(@NonNull ChatTopicShort chat) {
        this.removed = false;
        this.chat = chat;
    }
}

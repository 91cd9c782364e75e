/*
 * Wraps a single user id string that is marked non-null and set by the constructor.
 */
package com.dorriren.preggie.data.model.room.entity.chat;

import androidx.annotation.NonNull;

public class ChatSpamEntity {
    public @NonNull
    String userId;

    public ChatSpamEntity(@NonNull String userId) {
        this.userId = userId;
    }
}

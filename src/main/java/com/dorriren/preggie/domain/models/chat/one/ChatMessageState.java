/*
 * Send or load state of a message with a fixed integer code for storage: SUCCESS 0, LOADING 1,
 * FAILED 2. A static map built once from values() turns a stored code back into a constant, and
 * any unknown code reads as SUCCESS.
 */
package com.dorriren.preggie.domain.models.chat.one;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

public enum ChatMessageState {
    SUCCESS(0),
    LOADING(1),
    FAILED(2);

    /**
     * Filled by the static block below, which runs after the constants exist.
     */
    private static final Map<Integer, ChatMessageState> BY_LABEL = new HashMap<>();
    static {
        for (ChatMessageState e: values()) {
            BY_LABEL.put(e.value, e);
        }
    }
    private final int value;

    ChatMessageState(int value) {
        this.value = value;
    }

    /**
     * For example, from(2) gives FAILED and from(7) gives SUCCESS, so the result is never null.
     */
    @NonNull
    public static ChatMessageState from(int value) {
        ChatMessageState messageState = BY_LABEL.get(value);
        return messageState == null ? SUCCESS : messageState;
    }

    public int getValue() {
        return value;
    }
}

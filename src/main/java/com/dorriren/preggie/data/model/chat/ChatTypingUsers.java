/*
 * Typing indicator whose dateline is the current time on every call, so newest-first sorting
 * places it ahead of all earlier items.
 */
package com.dorriren.preggie.data.model.chat;

import java.util.Set;

public class ChatTypingUsers extends ChatItemBase {
    public Set<String> users;

    public ChatTypingUsers(Set<String> users ) {
        this.users = users;
    }

    @Override
    public long getDateline() {
        return System.currentTimeMillis();
    }
}

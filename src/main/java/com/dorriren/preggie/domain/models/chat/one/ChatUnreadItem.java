/*
 * Represents a chat list item whose id is the constant "unread_items" and whose item hash is 0, so
 * every instance reports the same identity.
 */
package com.dorriren.preggie.domain.models.chat.one;

import app.articles.DiffableListItem;

public class ChatUnreadItem extends ChatItem {

    @Override
    public int getItemHash() {
        return 0;
    }

    @Override
    public String getId() {
        return "unread_items";
    }

    @Override
    public Object getPayload(DiffableListItem diffableListItem) {
        return null;
    }
}

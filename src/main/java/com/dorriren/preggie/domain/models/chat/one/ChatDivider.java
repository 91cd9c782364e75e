/*
 * Separator entry in a chat's item list. Its id is the constant "divider" and its hash is 0, so
 * the diff treats dividers as the same unchanged row. Two dividers in one list would share a key.
 */
package com.dorriren.preggie.domain.models.chat.one;

import app.articles.DiffableListItem;

public class ChatDivider extends ChatItem {
    @Override
    public String getId() {
        return "divider";
    }

    @Override
    public int getItemHash() {
        return 0;
    }

    @Override
    public Object getPayload(DiffableListItem newItem) {
        return null;
    }
}

/*
 * Base for every entry in one chat's item list, such as messages, gaps and the divider. It makes
 * each subclass supply an id, an item hash and a payload for DiffableListItem, and it gives
 * equality and hashing based on dateline, which subclasses extend by calling super. getPendingId
 * returns null by default and is overridden by ChatMessageBase.
 */
package com.dorriren.preggie.domain.models.chat.one;

import java.util.Objects;

import app.articles.DiffableListItem;

public abstract class ChatItem implements DiffableListItem {
    /**
     * Timestamp shared by every item; the only field used in this base class's equals and
     * hashCode.
     */
    public long dateline;

    public ChatItem() { }

    public ChatItem(long dateline) {
        this.dateline = dateline;
    }

    /**
     * Uses instanceof, so subclass equals methods check their own type and then defer here for
     * dateline.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ChatItem)) return false;
        ChatItem item = (ChatItem) o;
        return dateline == item.dateline;
    }

    @Override
    public abstract String getId();

    @Override
    public abstract int getItemHash();

    @Override
    public abstract Object getPayload(DiffableListItem newItem);

    /**
     * Null for items that have no pending id; messages return their own pending id instead.
     */
    public String getPendingId() {
        return null;
    }

    @Override
    public int hashCode() {
        return Objects.hash(dateline);
    }
}

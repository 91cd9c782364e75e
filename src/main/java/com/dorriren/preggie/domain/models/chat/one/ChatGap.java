/*
 * Gap entry in a chat's item list, carrying a progress flag and a message id. getId prefixes that
 * id with "gap" (42 gives "gap42"), so it stays apart from the plain numeric ids of messages.
 * Equality and hash build on ChatItem's dateline.
 */
package com.dorriren.preggie.domain.models.chat.one;

import java.util.Objects;

import app.articles.DiffableListItem;

public class ChatGap extends ChatItem {
    /**
     * Part of equals and the hash, so toggling it changes getItemHash and the gap row is rebound.
     */
    public boolean isInProgress;
    /**
     * Sets the row key through getId; two gaps with the same value clash in the list.
     */
    public long lastMessageId;

    public ChatGap() { }

    /**
     * Passes dateline up to ChatItem, where it takes part in equality.
     */
    public ChatGap(long dateline, boolean isInProgress, long lastMessageId) {
        super(dateline);
        this.isInProgress = isInProgress;
        this.lastMessageId = lastMessageId;
    }

    /**
     * Calls super.equals first, so a gap with a different dateline is unequal even when both flag
     * and id match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ChatGap)) return false;
        if (!super.equals(o)) return false;
        ChatGap chatGap = (ChatGap) o;
        return isInProgress == chatGap.isInProgress &&
                lastMessageId == chatGap.lastMessageId;
    }

    @Override
    public String getId() {
        return "gap" + lastMessageId;
    }

    @Override
    public int getItemHash() {
        return hashCode();
    }

    @Override
    public Object getPayload(DiffableListItem newItem) {
        return null;
    }

    /**
     * Mixes in the ChatItem hash so that dateline changes are reflected too.
     */
    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), isInProgress, lastMessageId);
    }
}

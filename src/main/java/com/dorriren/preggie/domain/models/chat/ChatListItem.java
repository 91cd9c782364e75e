/*
 * Row model for the user's list of chats, handed to a diffing list through DiffableListItem. getId
 * gives chatId as the stable key for a row. getItemHash returns hashCode, which hashes the same
 * thirteen fields that equals compares, so a change to any shown field usually gives a new hash
 * and the row is redrawn. getPayload always returns null, so the list gets no partial-change
 * payload. copy builds a fresh item from this one for callers that change a row and keep the
 * original as it was.
 */
package com.dorriren.preggie.domain.models.chat;

import androidx.annotation.Nullable;

import com.dorriren.preggie.data.model.user.UserShort;

import java.util.Objects;

import app.articles.DiffableListItem;

/**
 * Элемент в списке чатов пользователя
 */
public class ChatListItem implements DiffableListItem {
    /**
     * Key of the row; getId returns it as is, so a null here gives a null id.
     */
    @Nullable public String chatId;
    /**
     * Numeric unread count; unreadText holds its display form separately and both take part in
     * equality.
     */
    public int unread;
    @Nullable public String unreadText;
    @Nullable public String title;
    @Nullable public String cover;
    public boolean isPrivate;
    public boolean allowShare;
    public boolean silent;
    /**
     * Set together with opponent for rows where isPrivate is true; both may be null.
     */
    @Nullable public String opponentId;
    @Nullable public String lastMessageText;
    /**
     * Not used in equals, hashCode or the diff, so a change here alone does not redraw the row.
     */
    @Nullable public String lastMessageLogin;
    /**
     * Raw timestamp of the last message; lastMessageDatelineText holds its display form.
     */
    public long lastMessageDateline;
    @Nullable public String lastMessageDatelineText;
    @Nullable public UserShort opponent;

    public ChatListItem() { }

    public ChatListItem(@Nullable String chatId,
                        int unread,
                        @Nullable String unreadText,
                        @Nullable String title,
                        @Nullable String cover,
                        boolean isPrivate,
                        boolean allowShare,
                        boolean silent,
                        @Nullable String opponentId,
                        @Nullable String lastMessageText,
                        @Nullable String lastMessageLogin,
                        long lastMessageDateline,
                        @Nullable String lastMessageDatelineText,
                        @Nullable UserShort opponent) {
        this.chatId = chatId;
        this.unread = unread;
        this.unreadText = unreadText;
        this.title = title;
        this.cover = cover;
        this.isPrivate = isPrivate;
        this.allowShare = allowShare;
        this.silent = silent;
        this.opponentId = opponentId;
        this.lastMessageText = lastMessageText;
        this.lastMessageLogin = lastMessageLogin;
        this.lastMessageDateline = lastMessageDateline;
        this.lastMessageDatelineText = lastMessageDatelineText;
        this.opponent = opponent;
    }

    /**
     * The copy shares the opponent reference with this item; later changes to that UserShort show
     * in both.
     */
    public ChatListItem copy() {
        ChatListItem copy = new ChatListItem();
        copy.chatId = chatId;
        copy.unread = unread;
        copy.title = title;
        copy.cover = cover;
        copy.isPrivate = isPrivate;
        copy.allowShare = allowShare;
        copy.silent = silent;
        copy.opponentId = opponentId;
        copy.lastMessageText = lastMessageText;
        copy.lastMessageLogin = lastMessageLogin;
        copy.lastMessageDateline = lastMessageDateline;
        copy.opponent = opponent;
        return copy;
    }

    /**
     * Uses getClass, so an instance of a subclass is never equal to a plain ChatListItem.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ChatListItem item = (ChatListItem) o;
        return unread == item.unread &&
                isPrivate == item.isPrivate &&
                allowShare == item.allowShare &&
                silent == item.silent &&
                lastMessageDateline == item.lastMessageDateline &&
                Objects.equals(chatId, item.chatId) &&
                Objects.equals(unreadText, item.unreadText) &&
                Objects.equals(title, item.title) &&
                Objects.equals(cover, item.cover) &&
                Objects.equals(opponentId, item.opponentId) &&
                Objects.equals(opponent, item.opponent) &&
                Objects.equals(lastMessageText, item.lastMessageText) &&
                Objects.equals(lastMessageDatelineText, item.lastMessageDatelineText);
    }

    @Override
    public String getId() {
        return chatId;
    }

    /**
     * The diff sees a change only if this hash differs; equal items always give the same value.
     */
    @Override
    public int getItemHash() {
        return hashCode();
    }

    /**
     * Null means no partial-update payload, so a changed row is rebound in full.
     */
    @Override
    @Nullable
    public Object getPayload(DiffableListItem newItem) {
        return null;
    }

    /**
     * Hashes the same thirteen fields that equals compares, so equal rows always hash the same.
     */
    @Override
    public int hashCode() {
        return Objects.hash(chatId, unread, unreadText, title, cover, isPrivate, allowShare, silent, opponentId, opponent, lastMessageText, lastMessageDateline, lastMessageDatelineText);
    }

    /**
     * Short form for logs with the title and the last message text only.
     */
    @Override
    public String toString() {
        return "{chat='" + title + "', lastMessage=" + lastMessageText + "}";
    }
}

/*
 * Shared base for chat messages of any kind: text, image or sticker. It holds the sender, display
 * flags and the send state, and it keys a message by its id once positive, or by pendingId before
 * that. Content accessors such as getText, getImage, getReplyText and getStickerInfo return null
 * here, and each subclass overrides only the ones it supports, so callers can ask any message
 * without checking its type. Subclass equals and hashCode call these versions first, so their own
 * fields are added on top.
 */
package com.dorriren.preggie.domain.models.chat.one;

import androidx.annotation.NonNull;

import com.dorriren.preggie.data.model.Image;
import com.dorriren.preggie.data.model.user.UserShort;

import java.util.Objects;

import app.articles.DiffableListItem;

/**
 * Обычное текстовое (или изображение, или стикер) сообщение в чате
 */
public abstract class ChatMessageBase extends ChatItem {
    /**
     * Values of 0 or below make getId fall back to pendingId.
     */
    public long id;
    /**
     * Not part of equals or hashCode; it only acts as the key while id is not positive.
     */
    public String pendingId;
    public boolean isMy;
    public String senderId;
    public boolean showUserAvatar;
    public boolean showUserName;
    public boolean isRead = false;
    public boolean isHighlited;
    /**
     * Starts as SUCCESS, so a message built with the no-arg constructor counts as sent.
     */
    @NonNull public ChatMessageState state = ChatMessageState.SUCCESS;
    public UserShort sender;

    public ChatMessageBase() { }

    /**
     * Passes dateline to ChatItem; the rest are stored as given, with state expected non-null.
     */
    public ChatMessageBase(long dateline, long id, String pendingId, boolean isMy, String senderId, boolean showUserAvatar, boolean showUserName, boolean isRead, boolean isHighlited, @NonNull ChatMessageState state, UserShort sender) {
        super(dateline);
        this.id = id;
        this.pendingId = pendingId;
        this.isMy = isMy;
        this.senderId = senderId;
        this.showUserAvatar = showUserAvatar;
        this.showUserName = showUserName;
        this.isRead = isRead;
        this.isHighlited = isHighlited;
        this.state = state;
        this.sender = sender;
    }

    /**
     * Compares dateline through super, then id, flags, senderId, state and sender; pendingId is
     * not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ChatMessageBase)) return false;
        if (!super.equals(o)) return false;
        ChatMessageBase that = (ChatMessageBase) o;
        return id == that.id &&
                isMy == that.isMy &&
                showUserAvatar == that.showUserAvatar &&
                showUserName == that.showUserName &&
                isRead == that.isRead &&
                isHighlited == that.isHighlited &&
                Objects.equals(senderId, that.senderId) &&
                state == that.state &&
                Objects.equals(sender, that.sender);
    }

    /**
     * For example, id 15 gives "15", while id 0 with pendingId "abc" gives "abc"; the result is
     * null when id is 0 or below and pendingId is null.
     */
    @Override
    public String getId() {
        return id > 0 ? String.valueOf(id) : pendingId;
    }

    /**
     * Null by default; ChatMessageImage returns its image here.
     */
    public Image getImage() {
        return null;
    }

    @Override
    public abstract int getItemHash();

    @Override
    public abstract Object getPayload(DiffableListItem newItem);

    @Override
    public String getPendingId() {
        return pendingId;
    }

    public Image getReplyImage() {
        return null;
    }

    public Long getReplyMessageId() {
        return null;
    }

    public String getReplyText() {
        return null;
    }

    /**
     * Returns "unknown" when no sender is set, so callers never get a null login from a missing
     * sender.
     */
    public String getSenderLogin() {
        return sender == null ? "unknown" : sender.getLogin();
    }

    public StickerInfo getStickerInfo() {
        return null;
    }

    public String getText() {
        return null;
    }

    /**
     * Hashes dateline, flags, senderId, state and sender but not id; since id is compared in
     * equals, equal messages still hash the same.
     */
    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), isMy, senderId, showUserAvatar, showUserName, isRead, isHighlited, state, sender);
    }
}

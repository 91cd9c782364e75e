/*
 * Quoted-message data attached to a text message: text, sender login, an optional image and the
 * quoted message id. It can be built from plain values or from a cached ChatReplyCache. emojiCount
 * is stored but stays outside equals and hashCode.
 */
package com.dorriren.preggie.domain.models.chat.one;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorriren.preggie.data.model.Image;
import com.dorriren.preggie.data.model.room.relation.ChatReplyCache;

import java.io.Serializable;
import java.util.Objects;

public class ChatMessageReply implements Serializable {
    @Nullable public String replyText;
    @Nullable public String replyLogin;
    @Nullable public Image replyImage;
    public long replyMessageId;
    /**
     * Stays 0 with the four-argument constructor; only the cache constructor sets it.
     */
    public int emojiCount;

    /**
     * Leaves emojiCount at 0.
     */
    public ChatMessageReply(@Nullable String replyText, @Nullable String replyLogin, @Nullable Image replyImage, long replyMessageId) {
        this.replyText = replyText;
        this.replyLogin = replyLogin;
        this.replyImage = replyImage;
        this.replyMessageId = replyMessageId;
    }

    /**
     * Maps the cache's replyId to replyMessageId; emojiCount comes from the caller, not the cache.
     */
    public ChatMessageReply(@NonNull ChatReplyCache cache, int emojiCount) {
        replyText = cache.replyText;
        replyLogin = cache.replyLogin;
        replyImage = cache.replyImage;
        replyMessageId = cache.replyId;
        this.emojiCount = emojiCount;
    }

    /**
     * Uses getClass and compares four fields; replies that differ only in emojiCount count as
     * equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ChatMessageReply that = (ChatMessageReply) o;
        return replyMessageId == that.replyMessageId &&
                Objects.equals(replyText, that.replyText) &&
                Objects.equals(replyLogin, that.replyLogin) &&
                Objects.equals(replyImage, that.replyImage);
    }

    /**
     * Hashes the same four fields as equals.
     */
    @Override
    public int hashCode() {
        return Objects.hash(replyText, replyLogin, replyImage, replyMessageId);
    }
}

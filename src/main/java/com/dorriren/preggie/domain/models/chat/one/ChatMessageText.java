/*
 * Plain text message that can also carry a reply quote, a shared item or a collection link.
 * getReplyText and getReplyImage pick what a reply to this message should quote, trying each
 * source in a fixed order and falling back to null. equals and hashCode add the text, markup links
 * and the three attachments to the base message fields, but leave out emojiCount.
 */
package com.dorriren.preggie.domain.models.chat.one;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dorriren.preggie.data.model.Image;
import com.dorriren.preggie.data.model.TextMarkupUrl;
import com.dorriren.preggie.data.model.user.UserShort;

import java.util.List;
import java.util.Objects;

import app.articles.DiffableListItem;

/**
 * Обычное текстовое сообщение в чате
 */
public class ChatMessageText extends ChatMessageBase {
    public String messageText;
    /**
     * Not part of equals or hashCode, so a change here alone does not redraw the row.
     */
    public int emojiCount;
    /**
     * Compared as a list, so the same links in a different order count as a change.
     */
    public List<TextMarkupUrl> textMarkupUrls;
    public ChatMessageReply reply;
    public ChatMessageShare share;
    public ChatMessageCollection collection;

    public ChatMessageText() { }

    public ChatMessageText(long dateline, long id, String pendingId, boolean isMy, String senderId, boolean showUserAvatar, boolean showUserName, boolean isRead, boolean isHighlited, @NonNull ChatMessageState state, UserShort sender, String messageText, int emojiCount, List<TextMarkupUrl> textMarkupUrls, ChatMessageReply reply, ChatMessageShare share, ChatMessageCollection collection) {
        super(dateline, id, pendingId, isMy, senderId, showUserAvatar, showUserName, isRead, isHighlited, state, sender);
        this.messageText = messageText;
        this.emojiCount = emojiCount;
        this.textMarkupUrls = textMarkupUrls;
        this.reply = reply;
        this.share = share;
        this.collection = collection;
    }

    /**
     * Adds text, markup links, reply, share and collection to the base comparison.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ChatMessageText)) return false;
        if (!super.equals(o)) return false;
        ChatMessageText that = (ChatMessageText) o;
        return Objects.equals(messageText, that.messageText) &&
                Objects.equals(textMarkupUrls, that.textMarkupUrls) &&
                Objects.equals(reply, that.reply) &&
                Objects.equals(share, that.share) &&
                Objects.equals(collection, that.collection);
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
     * A share image wins over a collection image; for example, a share without an image and a
     * collection with one gives the collection's image.
     */
    @Override
    public Image getReplyImage() {
        if (share != null && share.image != null)
            return share.image;
        else if (collection != null && collection.image != null)
            return collection.image;
        else
            return null;
    }

    /**
     * Boxes the quoted message id, or returns null when there is no reply.
     */
    @Override
    public Long getReplyMessageId() {
        return reply != null ? reply.replyMessageId : null;
    }

    /**
     * Message text is used unless it is null or empty; after that comes share.text even when that
     * is null, and a collection title is used only when there is no share.
     */
    @Override
    public String getReplyText() {
        if (!TextUtils.isEmpty(messageText))
            return messageText;
        else if (share != null)
            return share.text;
        else if (collection != null)
            return collection.title;
        else
            return null;
    }

    @Override
    public String getText() {
        return messageText;
    }

    /**
     * Hashes the same five fields that equals adds, on top of the base hash.
     */
    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), messageText, textMarkupUrls, reply, share, collection);
    }

    /**
     * Log form with id, pendingId, state and text.
     */
    @Override
    public String toString() {
        return "ChatMessageText{" +
                "id=" + id +
                ", pendingId=" + pendingId +
                ", state='" + state + '\'' +
                ", messageText='" + messageText + '\'' +
                '}';
    }
}

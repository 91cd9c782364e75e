/*
 * Chat message that carries an image. image holds the sent picture and pendingImage holds the one
 * still being uploaded, and both take part in equality and the hash. The same image is returned by
 * getImage and getReplyImage, so a reply quotes the picture itself.
 */
package com.dorriren.preggie.domain.models.chat.one;

import androidx.annotation.NonNull;

import com.dorriren.preggie.data.model.Image;
import com.dorriren.preggie.data.model.user.UserShort;

import java.util.Objects;

import app.articles.DiffableListItem;

public class ChatMessageImage extends ChatMessageBase {
    public Image image;
    /**
     * Compared in equals, so filling in or clearing the pending image redraws the row.
     */
    public Image pendingImage;
    /**
     * Not part of equals or hashCode, so a change here alone does not change getItemHash.
     */
    public ChatMessageState imageState;

    public ChatMessageImage() { }

    public ChatMessageImage(long dateline, long id, String pendingId, boolean isMy, String senderId, boolean showUserAvatar, boolean showUserName, boolean isRead, boolean isHighlited, @NonNull ChatMessageState state, UserShort sender, Image image, Image pendingImage, ChatMessageState imageState) {
        super(dateline, id, pendingId, isMy, senderId, showUserAvatar, showUserName, isRead, isHighlited, state, sender);
        this.image = image;
        this.pendingImage = pendingImage;
        this.imageState = imageState;
    }

    /**
     * Adds image and pendingImage to the base comparison.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ChatMessageImage)) return false;
        if (!super.equals(o)) return false;
        ChatMessageImage that = (ChatMessageImage) o;
        return Objects.equals(image, that.image) && Objects.equals(pendingImage, that.pendingImage);
    }

    @Override
    public Image getImage() {
        return image;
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
     * Same value as getImage, so a reply to this message shows its picture.
     */
    @Override
    public Image getReplyImage() {
        return image;
    }

    /**
     * Hashes the same two fields that equals adds, on top of the base hash.
     */
    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), image, pendingImage);
    }
}

/*
 * Chat message that shows a sticker, named by a sticker id and pack id, with an optional title and
 * an image. getStickerInfo wraps the two ids in a new StickerInfo on each call, and getReplyImage
 * returns the sticker image so a reply can show it. All four sticker fields take part in equality
 * and the hash.
 */
package com.dorriren.preggie.domain.models.chat.one;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorriren.preggie.data.model.Image;
import com.dorriren.preggie.data.model.user.UserShort;

import java.util.Objects;

import app.articles.DiffableListItem;

public class ChatMessageSticker extends ChatMessageBase {
    public String stickerId;
    public String stickerPackId;
    /**
     * Only nullable sticker field; equals and hashCode compare it with null-safe Objects calls.
     */
    @Nullable
    public String stickerTitle;
    public Image image;

    public ChatMessageSticker() { }

    public ChatMessageSticker(long dateline, long id, String pendingId, boolean isMy, String senderId, boolean showUserAvatar, boolean showUserName, boolean isRead, boolean isHighlited, @NonNull ChatMessageState state, UserShort sender, String stickerId, String stickerPackId, String stickerTitle, Image image) {
        super(dateline, id, pendingId, isMy, senderId, showUserAvatar, showUserName, isRead, isHighlited, state, sender);
        this.stickerId = stickerId;
        this.stickerPackId = stickerPackId;
        this.stickerTitle = stickerTitle;
        this.image = image;
    }

    /**
     * Adds the four sticker fields to the base comparison.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ChatMessageSticker)) return false;
        if (!super.equals(o)) return false;
        ChatMessageSticker that = (ChatMessageSticker) o;
        return Objects.equals(stickerId, that.stickerId) &&
                Objects.equals(stickerPackId, that.stickerPackId) &&
                Objects.equals(stickerTitle, that.stickerTitle) &&
                Objects.equals(image, that.image);
    }

    @Override
    public int getItemHash() {
        return hashCode();
    }

    @Override
    public Object getPayload(DiffableListItem newItem) {
        return null;
    }

    @Override
    public Image getReplyImage() {
        return image;
    }

    /**
     * Builds a new object on each call; callers compare by content, not by reference.
     */
    @Override
    public StickerInfo getStickerInfo() {
        return new StickerInfo(stickerId, stickerPackId);
    }

    /**
     * Hashes the same four fields equals adds, on top of the base hash.
     */
    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), stickerId, stickerPackId, stickerTitle, image);
    }
}

/*
 * Serializable snapshot of one chat message that keeps scalar status fields next to nested part
 * objects: reply, share, collection, system, sticker, two images and the sender. Equality covers
 * every field, so two snapshots match only when all parts match. toString prints just the ids, the
 * state and the highlight flag. The state stays a raw int and is turned into a ChatMessageState
 * only when printed.
 */
package com.dorriren.preggie.data.model.room.relation;

import com.dorriren.preggie.data.model.Image;
import com.dorriren.preggie.data.model.TextMarkupUrl;
import com.dorriren.preggie.data.model.room.entity.UserShortEntity;
import com.dorriren.preggie.domain.models.chat.one.ChatMessageState;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public class ChatMessageCache implements Serializable {

    public long messageId;
    public String pendingId;
    public String senderId;
    public long dateline;
    public boolean isRead;
    public boolean isOldest;
    public boolean isHighlited;
    /**
     * Raw state number; equals and hashCode compare it as an int, and only toString decodes it
     * through ChatMessageState.from.
     */
    public int state;
    public boolean hasGap;
    public boolean gapInProgress;
    public int messageType;

    public Image image;
    public int imageState;
    public String text;

    public List<TextMarkupUrl> textMarkupUrls;

    public ChatReplyCache reply;
    public ChatShareCache share;
    public ChatCollectionCache collection;
    public ChatSystemCache system;
    public ChatStickerCache sticker;
    public Image pendingImage;

    public UserShortEntity sender;

    @Override
    public boolean equals(Object o) {
        // Primitives are compared with == and references with Objects.equals, so a part that is
        // null on both sides counts as equal; instances of subclasses also pass the instanceof
        // check.
        if (this == o) return true;
        if (!(o instanceof ChatMessageCache)) return false;
        ChatMessageCache that = (ChatMessageCache) o;
        return messageId == that.messageId &&
                dateline == that.dateline &&
                isRead == that.isRead &&
                isOldest == that.isOldest &&
                isHighlited == that.isHighlited &&
                state == that.state &&
                hasGap == that.hasGap &&
                gapInProgress == that.gapInProgress &&
                messageType == that.messageType &&
                imageState == that.imageState &&
                Objects.equals(pendingId, that.pendingId) &&
                Objects.equals(senderId, that.senderId) &&
                Objects.equals(image, that.image) &&
                Objects.equals(pendingImage, that.pendingImage) &&
                Objects.equals(text, that.text) &&
                Objects.equals(textMarkupUrls, that.textMarkupUrls) &&
                Objects.equals(reply, that.reply) &&
                Objects.equals(share, that.share) &&
                Objects.equals(collection, that.collection) &&
                Objects.equals(system, that.system) &&
                Objects.equals(sticker, that.sticker) &&
                Objects.equals(sender, that.sender);
    }

    @Override
    public int hashCode() {
        // Hashes every field that equals compares except pendingImage. Equal objects still get
        // equal hashes, so the contract holds, but two messages that differ only in pendingImage
        // share a hash. A field added to equals can be added here as well.
        return Objects.hash(messageId, pendingId, dateline, senderId, isRead, isOldest, isHighlited, state, hasGap, gapInProgress,
                messageType, image, imageState, text, textMarkupUrls, reply, share, collection, system, sticker, sender
                );
    }

    @Override
    public String toString() {
        // Prints only messageId, pendingId, the decoded state and isHighlited, so log output
        // leaves out text, images and sender.
        return "ChatMessageCache{" +
                "messageId=" + messageId +
                ", pendingId=" + pendingId +
                ", state=" + ChatMessageState.from(state) +
                ", isHighlited="+ isHighlited+
                '}';
    }
}

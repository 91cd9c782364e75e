/*
 * Holds one chat message as a flat set of public, mutable fields. These are ids for the message,
 * its chat, the opponent and the sender, a timestamp and an int type code, plus optional content:
 * an image, text with markup links, and reply, share, collection, system and sticker parts. The
 * constructor fills every field in one call, and toString prints only the scalar fields.
 */
package com.dorriren.preggie.data.model.room.entity.chat;

import androidx.annotation.Nullable;

import com.dorriren.preggie.data.model.Image;
import com.dorriren.preggie.data.model.TextMarkupUrl;
import com.dorriren.preggie.data.model.room.relation.ChatCollectionCache;
import com.dorriren.preggie.data.model.room.relation.ChatReplyCache;
import com.dorriren.preggie.data.model.room.relation.ChatShareCache;
import com.dorriren.preggie.data.model.room.relation.ChatStickerCache;
import com.dorriren.preggie.data.model.room.relation.ChatSystemCache;

import java.util.List;

public class ChatMessageEntity {

    public long id;

    @Nullable
    public String pendingId;

    public long dateline;

    public @Nullable
    String chatId;

    public @Nullable
    String opponentId;

    public @Nullable
    String senderId;

    /**
     * An int code that is not checked here; ChatMessageType in this package maps 1 to TEXT, 2 to
     * IMAGE, 3 to STICKER and 4 to SYSTEM.
     */
    public int type;

    public @Nullable
    Image image;

    public @Nullable
    String text;

    public @Nullable
    List<TextMarkupUrl> textMarkupUrls;
    /**
     * Reply, share, collection, system and sticker are each nullable, and nothing in this class
     * ties which of them is set to the type code.
     */
    public @Nullable
    ChatReplyCache reply;
    public @Nullable
    ChatShareCache share;
    public @Nullable
    ChatCollectionCache collection;
    public @Nullable
    ChatSystemCache system;
    public @Nullable
    ChatStickerCache sticker;

    /**
     * Assigns each argument straight to the field of the same name, with no null checks and no
     * copies, so the caller's textMarkupUrls list and nested objects are shared with this
     * instance.
     */
    public ChatMessageEntity(long id,
                             @Nullable String pendingId,
                             long dateline,
                             @Nullable String chatId,
                             @Nullable String opponentId,
                             @Nullable String senderId,
                             int type,
                             @Nullable Image image,
                             @Nullable String text,
                             @Nullable List<TextMarkupUrl> textMarkupUrls,
                             @Nullable ChatReplyCache reply,
                             @Nullable ChatShareCache share,
                             @Nullable ChatCollectionCache collection,
                             @Nullable ChatSystemCache system,
                             @Nullable ChatStickerCache sticker) {
        this.id = id;
        this.pendingId = pendingId;
        this.dateline = dateline;
        this.chatId = chatId;
        this.opponentId = opponentId;
        this.senderId = senderId;
        this.type = type;
        this.image = image;
        this.text = text;
        this.textMarkupUrls = textMarkupUrls;
        this.reply = reply;
        this.share = share;
        this.collection = collection;
        this.system = system;
        this.sticker = sticker;
    }

    /**
     * Prints only id, text, dateline, the three string ids and type, and leaves out image, markup
     * links and the nested parts; a null string field prints as 'null' inside the quotes.
     */
    @Override
    public String toString() {
        return "ChatMessageEntity{" +
                "id=" + id +
                ", text='" + text + '\'' +
                ", dateline=" + dateline +
                ", chatId='" + chatId + '\'' +
                ", opponentId='" + opponentId + '\'' +
                ", senderId='" + senderId + '\'' +
                ", type=" + type +
                '}';
    }
}

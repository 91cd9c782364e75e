/*
 * Holds a chat message that is keyed by a pendingId string instead of a numeric id. It carries a
 * timestamp, chat, opponent and sender ids, an int type, an int state, and an optional source
 * image, text, reply and sticker. Unlike ChatMessageEntity it has no share, collection, system or
 * markup-link parts, and its image field is named sourceImage.
 */
package com.dorriren.preggie.data.model.room.entity.chat;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorriren.preggie.data.model.Image;
import com.dorriren.preggie.data.model.room.relation.ChatReplyCache;
import com.dorriren.preggie.data.model.room.relation.ChatStickerCache;

public class ChatMessagePendingEntity {
    public @NonNull
    String pendingId;

    public long dateline;

    public @Nullable
    String chatId;

    public @Nullable
    String opponentId;

    public @Nullable
    String senderId;

    public int type;

    public int state;

    public @Nullable
    Image sourceImage;

    public @Nullable
    String text;

    public @Nullable
    ChatReplyCache reply;

    public @Nullable
    ChatStickerCache sticker;

    /**
     * Copies each argument into its field without checks; type and state are adjacent int
     * parameters, so swapping them in a call still compiles.
     */
    public ChatMessagePendingEntity(@NonNull String pendingId,
                                    long dateline,
                                    @Nullable String chatId,
                                    @Nullable String opponentId,
                                    @Nullable String senderId,
                                    int type,
                                    int state,
                                    @Nullable Image sourceImage,
                                    @Nullable String text,
                                    @Nullable ChatReplyCache reply,
                                    @Nullable ChatStickerCache sticker
    ) {
        this.pendingId = pendingId;
        this.dateline = dateline;
        this.chatId = chatId;
        this.opponentId = opponentId;
        this.senderId = senderId;
        this.type = type;
        this.state = state;
        this.sourceImage = sourceImage;
        this.text = text;
        this.reply = reply;
        this.sticker = sticker;
    }
}

/*
 * Converts chat topic summaries into database entities with one constructor call per topic. Each
 * entity gets the id, flags, counters, owner and opponent ids, and the last-message fields
 * flattened out. A null topic, or a topic without an id, maps to null. List mapping and not-null
 * mapping use the shared Mapper.ItemMapperDefaults helpers.
 */
package app.mapper;

import androidx.annotation.Nullable;

import app.core.mapper.Mapper;

import com.dorriren.preggie.data.model.ChatTopicShort;
import com.dorriren.preggie.data.model.room.entity.chat.ChatTopicEntity;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public final class ChatTopicEntityMapper implements Mapper<ChatTopicShort, ChatTopicEntity> {

  @Override
  public List<ChatTopicEntity> map(List<? extends ChatTopicShort> chatTopicShortList) {
    return Mapper.ItemMapperDefaults.mapList(this, chatTopicShortList);
  }

  @Override
  public ChatTopicEntity map(ChatTopicShort from) {
    return toChatTopicEntity(from);
  }

  @Nullable
  public ChatTopicEntity toChatTopicEntity(@Nullable ChatTopicShort do_not_mapping) {
    // An entity is built only when the topic and its id are non-null. With no last message, the
    // stored user id and payload become null and the dateline becomes -1. The last argument stamps
    // the time of mapping in milliseconds, so every call records its own current time, even for
    // topics that are otherwise equal.
    return do_not_mapping != null && do_not_mapping.id != null
        ? new ChatTopicEntity(
            do_not_mapping.id,
            do_not_mapping.unread,
            do_not_mapping.title,
            do_not_mapping.cover,
            do_not_mapping.isPrivate,
            do_not_mapping.allowShare,
            do_not_mapping.silent,
            do_not_mapping.lastMessage != null ? do_not_mapping.lastMessage.userId : null,
            do_not_mapping.lastMessage != null ? do_not_mapping.lastMessage.payload : null,
            do_not_mapping.lastMessage != null ? do_not_mapping.lastMessage.dateline : -1,
            do_not_mapping.membership,
            do_not_mapping.adminsCount,
            do_not_mapping.membersCount,
            do_not_mapping.blackListCount,
            do_not_mapping.opponentId,
            do_not_mapping.ownerId,
            System.currentTimeMillis()
        )
        : null;
  }

  @NotNull
  public ChatTopicEntity toChatTopicEntityNotNull(ChatTopicShort chatTopicShort) {
    return Mapper.ItemMapperDefaults.mapNotNullOrThrow(this, chatTopicShort);
  }

  @Override
  public ChatTopicEntity mapNotNull(ChatTopicShort from) {
    return toChatTopicEntityNotNull(from);
  }
}

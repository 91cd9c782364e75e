/*
 * Converts chat topic summaries into items for a chat list by copying the topic fields. When the
 * opponent or the author of the last message is missing, it fills in fallbacks from
 * UserShort.getDefault(). A topic without an id maps to null. List mapping and not-null mapping go
 * through Mapper.ItemMapperDefaults.
 */
package app.mapper;

import androidx.annotation.Nullable;

import app.core.mapper.Mapper;

import com.dorriren.preggie.data.model.ChatTopicShort;
import com.dorriren.preggie.data.model.user.UserShort;
import com.dorriren.preggie.domain.models.chat.ChatListItem;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public final class ChatListItemMapper implements Mapper<ChatTopicShort, ChatListItem> {

  @Override
  public List<ChatListItem> map(List<? extends ChatTopicShort> modellist) {
    return Mapper.ItemMapperDefaults.mapList(this, modellist);
  }

  @Override
  public ChatListItem map(ChatTopicShort from) {
    return toChatListItem(from);
  }

  @Nullable
  public ChatListItem toChatListItem(ChatTopicShort do_not_mapping) {
    ChatListItem item = null;
    // A topic with a null id gives null, the same as a null topic.
    if (do_not_mapping != null && do_not_mapping.id != null) {
      item = new ChatListItem();
      item.chatId = do_not_mapping.id;
      item.unread = do_not_mapping.unread;
      item.title = do_not_mapping.title;
      item.cover = do_not_mapping.cover;
      item.isPrivate = do_not_mapping.isPrivate;
      item.allowShare = do_not_mapping.allowShare;
      item.silent = do_not_mapping.silent;
      // The opponent id is the topic's opponentId.
      item.opponentId = do_not_mapping.opponentId;
      // A missing opponent is replaced by the default user, so the item always has an opponent.
      item.opponent = do_not_mapping.opponent != null ? do_not_mapping.opponent : UserShort.getDefault();
      item.lastMessageText = do_not_mapping.lastMessage != null ? do_not_mapping.lastMessage.payload : null;
      // Falls back to the default user's login when there is no last message or the message has no
      // user.
      item.lastMessageLogin = do_not_mapping.lastMessage != null && do_not_mapping.lastMessage.user != null
          ? do_not_mapping.lastMessage.user.login : UserShort.getDefault().login;
      // -1 marks a topic with no last message, and in that case lastMessageText is null as well.
      item.lastMessageDateline = do_not_mapping.lastMessage != null ? do_not_mapping.lastMessage.dateline : -1;
    }
    return item;
  }

  @NotNull
  public ChatListItem toChatListItemNotNull(ChatTopicShort chatTopicShort) {
    return Mapper.ItemMapperDefaults.mapNotNullOrThrow(this, chatTopicShort);
  }

  @Override
  public ChatListItem mapNotNull(ChatTopicShort from) {
    return toChatListItemNotNull(from);
  }

}

package app.contract;

import com.dorriren.preggie.data.model.chat.Sticker;
import com.dorriren.preggie.data.model.room.entity.chat.ChatMessageType;
import com.dorriren.preggie.domain.models.chat.one.ChatGap;
import com.dorriren.preggie.domain.models.chat.one.ChatImageState;
import com.dorriren.preggie.domain.models.chat.one.ChatMessageBase;

import app.core.mapper.FileSource;
import reactive.Completable2;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;

/**
 * Chat operations for one chat, selected through setChatId or loadChat.
 */
public interface ChatRepository extends FileSource {
    void setPinnedId(Long pinnedId);

    Single sendSticker(ChatMessageBase itemChat, Sticker sticker, String pinnedId, String draft);

    Completable2 joinChat(String password);

    Completable2 leaveChat();

    /**
     * All of reply, pin, draft, sticker and edited message go through this one call; which
     * arguments may be null is up to the implementation.
     */
    Observable sendMessage(ChatMessageType chatMessageType, String replyId, String pinnedId, String draft, Sticker sticker,
                           ChatMessageBase editMessage);

    void sendTypingEvent();

    void setImageState(ChatImageState imageState);

    Completable2 editMessage(ChatMessageBase message);

    void updateTitle(String title, String text);

    /**
     * Told whether the app is in the foreground, so connection and typing behaviour can follow
     * visibility.
     */
    void onStateChanged(boolean isAppForeground);

    Completable2 archive();

    void stopTyping();

    /**
     * Last read id and unread count are set separately and are not checked against each other
     * here.
     */
    void setLastReadId(long lastReadId);

    void setUnreadCount(int unreadCount);

    void setChatId(long chatId);

    void refreshView();

    void resetState();

    void clearCache();

    void addMessage(ChatMessageBase message);

    Flowable observeMessages();

    Flowable observeTypingUsers();

    Observable observeEvents();

    Single loadChat(long chatId);

    Completable2 loadHistory();

    /**
     * Fills one gap in the loaded history rather than paging from the end.
     */
    Completable2 loadGap(ChatGap gap);

    /**
     * The flag separates the first load from later ones.
     */
    Single loadMessages(boolean isInitialLoad);

    Completable2 connect();

    Observable observeConnection();

    Completable2 markRead();

    Completable2 disconnect();

    Completable2 reconnect();

    Completable2 loadMore();

    Flowable observeStatus();

    Flowable observeTyping();

    Observable observeDrafts();

    Observable observeUpdates();

    Single loadSettings();

    Single loadChatInfo(String chatId);

    void clearDrafts();

    Completable2 deleteMessage(String id);
}

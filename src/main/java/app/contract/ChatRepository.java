/*
 * Declares the operations of one chat: joining and leaving, sending, editing and deleting
 * messages, loading history, pages and gaps, and connecting and reconnecting. Raw-typed streams
 * carry messages, typing users, status, drafts, updates and events. Chat id, pinned id, last read
 * id, unread count and image state go in through void setters rather than as arguments. The
 * interface also extends FileSource.
 */
package app.contract;

import com.dorriren.preggie.data.model.chat.Sticker;
import com.dorriren.preggie.data.model.room.entity.chat.ChatMessageType;
import com.dorriren.preggie.domain.models.chat.one.ChatGap;
import com.dorriren.preggie.domain.models.chat.one.ChatImageState;
import com.dorriren.preggie.domain.models.chat.one.ChatMessageBase;

import app.core.mapper.FileSource;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;

public interface ChatRepository extends FileSource {
    void setPinnedId(Long pinnedId);

    /**
     * Returns a Single, while sendMessage returns an Observable, so callers subscribe to each
     * differently.
     */
    Single sendSticker(ChatMessageBase itemChat, Sticker sticker, String pinnedId, String draft);

    Completable joinChat(String password);

    Completable leaveChat();

    /**
     * pinnedId is a String here, while setPinnedId takes a Long, so callers convert between the
     * two forms.
     */
    Observable sendMessage(ChatMessageType chatMessageType, String replyId, String pinnedId, String draft, Sticker sticker,
                           ChatMessageBase editMessage);

    void sendTypingEvent();

    void setImageState(ChatImageState imageState);

    Completable editMessage(ChatMessageBase message);

    void updateTitle(String title, String text);

    void onStateChanged(boolean isAppForeground);

    Completable archive();

    void stopTyping();

    void setLastReadId(long lastReadId);

    void setUnreadCount(int unreadCount);

    void setChatId(long chatId);

    void refreshView();

    void resetState();

    void clearCache();

    void addMessage(ChatMessageBase message);

    /**
     * The stream types are raw, so the element types are fixed only by implementations and callers
     * must cast.
     */
    Flowable observeMessages();

    Flowable observeTypingUsers();

    Observable observeEvents();

    Single loadChat(long chatId);

    Completable loadHistory();

    Completable loadGap(ChatGap gap);

    Single loadMessages(boolean isInitialLoad);

    Completable connect();

    Observable observeConnection();

    Completable markRead();

    Completable disconnect();

    Completable reconnect();

    Completable loadMore();

    Flowable observeStatus();

    Flowable observeTyping();

    Observable observeDrafts();

    Observable observeUpdates();

    Single loadSettings();

    Single loadChatInfo(String chatId);

    void clearDrafts();

    Completable deleteMessage(String id);
}

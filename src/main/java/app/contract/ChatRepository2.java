package app.contract;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;

/**
 * Chat list state with a connect call and a readiness check.
 */
public interface ChatRepository2 {
    boolean isReady();

    Observable observeChats();

    boolean isConnected();

    void connect();

    /**
     * Needs both the custom id and the real chat id.
     */
    Completable markRead(String customId, String realChatId);

    Observable observeChat(String chatId);

    Single loadChatStatus(String chatId);
}

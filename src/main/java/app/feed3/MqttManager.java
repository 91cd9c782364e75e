package app.feed3;

import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Observable;

public interface MqttManager {

    Observable getConnectionObservable();
    Observable getInactiveTopicMessageObservable();
    Observable getMqttTopicInfoMessageObservable();
    Observable getTopicChangedMessageObservable();
    Observable getTypingActionMessageObservable();
    /**
     * Only this method returns Flowable; the others return Observable or nothing.
     */
    Flowable sendAnalyticsEventBatch(String batch);
    void sendTypingEvent();
    /**
     * Pair each subscription with unsubscribeFromChatTopic for the same chatId.
     */
    Observable subscribeForChatTopic(String chatId);
    void unsubscribeFromChatTopic(String chatId);
}

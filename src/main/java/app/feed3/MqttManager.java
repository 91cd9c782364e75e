package app.feed3;

import Oa.h_2;
import Oa.r_2;

public interface MqttManager {

    r_2 getConnectionObservable();
    r_2 getInactiveTopicMessageObservable();
    r_2 getMqttTopicInfoMessageObservable();
    r_2 getTopicChangedMessageObservable();
    r_2 getTypingActionMessageObservable();
    /**
     * Only this method returns h_2; the others return r_2 or nothing.
     */
    h_2 sendAnalyticsEventBatch(String batch);
    void sendTypingEvent();
    /**
     * Pair each subscription with unsubscribeFromChatTopic for the same chatId.
     */
    r_2 subscribeForChatTopic(String chatId);
    void unsubscribeFromChatTopic(String chatId);
}

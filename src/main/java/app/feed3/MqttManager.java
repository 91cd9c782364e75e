package app.feed3;

import com.dorriren.preggie.data.StatefulResult;
import com.dorriren.preggie.data.model.mqtt.MqttInactiveTopicMessage;
import com.dorriren.preggie.data.model.mqtt.MqttTopicInfoMessage;

import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Observable;

public interface MqttManager {

    Observable<Boolean> getConnectionObservable();
    Observable<MqttInactiveTopicMessage> getInactiveTopicMessageObservable();
    Observable<MqttTopicInfoMessage> getMqttTopicInfoMessageObservable();
    Observable getTopicChangedMessageObservable();
    Observable getTypingActionMessageObservable();
    /**
     * Only this method returns Flowable; the others return Observable or nothing.
     */
    Flowable<StatefulResult> sendAnalyticsEventBatch(String batch);
    void sendTypingEvent();
    /**
     * Pair each subscription with unsubscribeFromChatTopic for the same chatId.
     */
    Observable subscribeForChatTopic(String chatId);
    void unsubscribeFromChatTopic(String chatId);
    /** The chat open on screen, subscribed to and not yet unsubscribed from; null when none. */
    String getActiveChatTopic();
}

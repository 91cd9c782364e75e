package app.feed3;

import com.dorriren.preggie.data.model.mqtt.MqttBaseMessage;

import Oa.r_2;

public interface MqttTopicObserver {
    /**
     * Receives each incoming base message; the getters expose streams by message kind.
     */
    void onMessage(MqttBaseMessage message);
    r_2 getInactiveTopicMessageObservable();
    r_2 getMqttTopicInfoMessageObservable();
    r_2 getTopicChangedMessageObservable();
    r_2 getTypingActionMessageObservable();
    r_2 observeTopics();
}

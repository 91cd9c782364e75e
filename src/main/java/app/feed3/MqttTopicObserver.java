/*
 * Takes incoming MQTT base messages through onMessage and exposes Observables for inactive-topic,
 * topic-info, topic-changed and typing-action messages, plus a general topic stream.
 */
package app.feed3;

import com.dorriren.preggie.data.model.mqtt.MqttBaseMessage;

import io.reactivex.rxjava3.core.Observable;

public interface MqttTopicObserver {
    void onMessage(MqttBaseMessage message);
    Observable getInactiveTopicMessageObservable();
    Observable getMqttTopicInfoMessageObservable();
    Observable getTopicChangedMessageObservable();
    Observable getTypingActionMessageObservable();
    Observable observeTopics();
}

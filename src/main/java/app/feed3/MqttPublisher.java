/*
 * Publishes user status events and topic strings, and exposes an Observable through
 * getPublishStream.
 */
package app.feed3;

import app.mqtt.UserStatusEvent;

import io.reactivex.rxjava3.core.Observable;

public interface MqttPublisher {

    void publishStatus(UserStatusEvent userStatusData);

    void publishTopic(String topic);

    Observable getPublishStream();
}

package app.feed3;

import app.mqtt.UserStatusEvent;

import Oa.r_2;

public interface MqttPublisher {

    /**
     * Publishes one user status event.
     */
    void publishStatus(UserStatusEvent userStatusData);

    void publishTopic(String topic);

    r_2 getPublishStream();
}

/*
 * Two calls: the current user id, read synchronously, and publish, which hands a UserStatusEvent
 * on.
 */
package app.contract;

import app.mqtt.UserStatusEvent;

/**
 * The signed-in user's id, and the hand-over of the chat broker access that messenger/user/status
 * returns for that user.
 */
public interface UserSession {
    String getCurrentUserId();

    void publish(UserStatusEvent event);
}

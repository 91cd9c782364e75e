/*
 * Keeps the latest broker access in a BehaviorSubject and relays topics through a PublishSubject.
 * publish and publishStatus both wrap the event in a UserStatus and push it, so a new observer of
 * observe first receives the latest wrapper. Topics are not replayed: a subscriber to
 * getPublishStream sees only topics published after it subscribed. The user id is read from
 * AuthRepository on each call and is never stored here.
 */
package app.mqtt;

import app.contract.UserSession;
import app.feed3.MqttPublisher;

import auth.AuthRepository;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.BehaviorSubject;
import io.reactivex.rxjava3.subjects.PublishSubject;

import repository.UserStatusRepository;

/**
 * Holds the chat broker access of the signed-in user: the user status request publishes it here,
 * signing out publishes null, and the MQTT model observes it. One instance serves the whole app.
 */
public class UserStatusStore implements UserStatusRepository, UserSession, MqttPublisher {

    private final AuthRepository authRepository;
    /**
     * Starts with a UserStatus built from null, so observe emits at once, even before any status
     * request.
     */
    private final BehaviorSubject<UserStatus> statuses = BehaviorSubject.createDefault(new UserStatus(null));
    private final PublishSubject<String> topics = PublishSubject.create();

    public UserStatusStore(AuthRepository authRepository) {
        this.authRepository = authRepository;
    }

    @Override
    public String getCurrentUserId() {
        return authRepository.getCurrentUserId();
    }

    @Override
    public void publish(UserStatusEvent event) {
        publishStatus(event);
    }

    @Override
    public void publishStatus(UserStatusEvent userStatusData) {
        statuses.toSerialized().onNext(new UserStatus(userStatusData));
    }

    @Override
    public Observable<UserStatus> observe() {
        // hide keeps callers from casting the result back to the subject and pushing values
        // themselves.
        return statuses.hide();
    }

    @Override
    public void publishTopic(String topic) {
        topics.toSerialized().onNext(topic);
    }

    /**
     * The topics published through publishTopic, from the moment of subscribing.
     */
    @Override
    public Observable<String> getPublishStream() {
        return topics.hide();
    }
}

/*
 * Immutable snapshot of the broker access, built from an AnswerUserStatus plus a user id that is
 * supplied separately. The copy constructor duplicates every field. equals and hashCode cover all
 * six fields, so an event can be compared with an earlier one to see whether any access detail
 * changed.
 */
package app.mqtt;

import com.dorriren.preggie.data.remote.answer.chat.AnswerUserStatus;

import java.util.Objects;

/**
 * The chat broker access of the signed-in user from messenger/user/status: broker URL
 * (mqtt_server), login and password (a JWT), the user's topic and the presence topic.
 */
public class UserStatusEvent {
    public final String username;
    public final String password;
    public final String userId;
    public final String userTopic;
    /**
     * The broker URL, such as tcp://host:1883.
     */
    public final String clientSecret;
    public final String onlineTopic;

    /**
     * Maps the answer's fields onto differently named fields: login becomes username and
     * connectionUrl becomes clientSecret. The answer must be non-null, or reading its fields
     * throws a NullPointerException.
     */
    public UserStatusEvent(AnswerUserStatus answer, String userId) {
        this.username = answer.login;
        this.password = answer.password;
        this.userId = userId;
        this.userTopic = answer.userTopic;
        this.clientSecret = answer.connectionUrl;
        this.onlineTopic = answer.onlineTopic;
    }

    /**
     * Field-by-field copy; the String references are shared, and strings cannot change.
     */
    public UserStatusEvent(UserStatusEvent other) {
        this.username = other.username;
        this.password = other.password;
        this.userId = other.userId;
        this.userTopic = other.userTopic;
        this.clientSecret = other.clientSecret;
        this.onlineTopic = other.onlineTopic;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof UserStatusEvent)) return false;
        UserStatusEvent that = (UserStatusEvent) o;
        // Objects.equals treats two nulls as equal, so events with the same missing fields still
        // match.
        return Objects.equals(username, that.username) && Objects.equals(password, that.password)
                && Objects.equals(userId, that.userId) && Objects.equals(userTopic, that.userTopic)
                && Objects.equals(clientSecret, that.clientSecret) && Objects.equals(onlineTopic, that.onlineTopic);
    }

    @Override
    public int hashCode() {
        return Objects.hash(username, password, userId, userTopic, clientSecret, onlineTopic);
    }

    @Override
    public String toString() {
        // Prints the login, both topics and the broker URL; the password and userId are left out
        // of the text.
        return "UserStatusEvent{" + username + ", " + userTopic + ", " + onlineTopic + ", " + clientSecret + "}";
    }
}

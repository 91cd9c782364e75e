/*
 * Collects the broker fields through chained setters, each of which stores a value and returns the
 * same builder; build then turns them into a ConnectionConfig. Setters can be called in any order
 * and more than once, and the last value wins. Any field that is never set stays null. Each build
 * call creates new MqttConnectOptions, so two configs built from one builder do not share an
 * options object.
 */
package app.mqtt;

import org.eclipse.paho.client.mqttv3.MqttConnectOptions;

/**
 * Builds a ConnectionConfig from the user's MQTT data; the connect options carry the login and
 * password.
 */
public class ConnectionConfigBuilder {

    private String username;
    private String password;
    private String clientId;
    private String userId;
    private String userTopic;
    private String serverUrl;
    private String onlineTopic;

    public static ConnectionConfigBuilder builder() {
        return new ConnectionConfigBuilder();
    }

    public ConnectionConfigBuilder withCredentials(String username, String password) {
        this.username = username;
        this.password = password;
        return this;
    }

    public ConnectionConfigBuilder withClientId(String clientId) {
        this.clientId = clientId;
        return this;
    }

    public ConnectionConfigBuilder withUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public ConnectionConfigBuilder withUserTopic(String userTopic) {
        this.userTopic = userTopic;
        return this;
    }

    /**
     * The broker URL (mqtt_server), as UserStatusEvent.clientSecret holds it.
     */
    public ConnectionConfigBuilder withClientSecret(String clientSecret) {
        // The value is stored as the server URL, so whatever is passed here becomes
        // ConnectionConfig.serverUrl.
        this.serverUrl = clientSecret;
        return this;
    }

    public ConnectionConfigBuilder withOnlineTopic(String onlineTopic) {
        this.onlineTopic = onlineTopic;
        return this;
    }

    public ConnectionConfig build() {
        MqttConnectOptions options = new MqttConnectOptions();
        options.setUserName(username);
        // A null password leaves the options without one, because toCharArray needs a non-null
        // string; the username is always set as given, null included.
        if (password != null) {
            options.setPassword(password.toCharArray());
        }
        // The attempt limit cannot be set on the builder; every config gets
        // MAX_CONNECTION_ATTEMPTS.
        return new ConnectionConfig(serverUrl, clientId, userId, userTopic, onlineTopic,
                ConnectionConfig.MAX_CONNECTION_ATTEMPTS, options);
    }
}

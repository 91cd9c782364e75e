/*
 * Immutable value that carries one broker connection's settings from ConnectionConfigBuilder to
 * the code that opens the connection. Its constructor is package-private, so code outside app.mqtt
 * cannot create one directly. All fields are public and final and are set once, in the
 * constructor.
 */
package app.mqtt;

import org.eclipse.paho.client.mqttv3.MqttConnectOptions;

/**
 * Everything one connection to the chat broker needs: the broker URL and client id for the client,
 * the connect options with the credentials, the user's own topic and the presence topic.
 */
public class ConnectionConfig {

    /**
     * Connects allowed in a row without a success before reconnecting stops.
     */
    public static final int MAX_CONNECTION_ATTEMPTS = 3;

    public final String serverUrl;
    public final String clientId;
    public final String userId;
    public final String userTopic;
    public final String onlineTopic;
    /**
     * Per-instance copy of the attempt limit; the builder always passes MAX_CONNECTION_ATTEMPTS,
     * so every built config holds 3.
     */
    public final int maxConnectionAttempts;
    /**
     * The final field fixes only the reference: the Paho options object it points to can still be
     * changed.
     */
    public final MqttConnectOptions connectOptions;

    ConnectionConfig(String serverUrl, String clientId, String userId, String userTopic,
                     String onlineTopic, int maxConnectionAttempts, MqttConnectOptions connectOptions) {
        this.serverUrl = serverUrl;
        this.clientId = clientId;
        this.userId = userId;
        this.userTopic = userTopic;
        this.onlineTopic = onlineTopic;
        this.maxConnectionAttempts = maxConnectionAttempts;
        this.connectOptions = connectOptions;
    }
}

// Stand-in for org.eclipse.paho.android.service MqttAndroidClient (the Android service can't be bound here): runs Paho's MqttAsyncClient in-process with in-memory persistence.
package org.eclipse.paho.android.service;

import android.content.Context;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.MqttToken;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/**
 * One client connection. Results go to the action listeners and the callback, never as thrown
 * exceptions: a request the client refuses is reported through the listener's onFailure. A
 * finished disconnect is reported to the callback as connectionLost(null). Listeners and callback
 * run on Paho's threads.
 */
public class MqttAndroidClient {

    /** How arrived messages are acknowledged; AUTO_ACK acknowledges them once the callback returns. */
    public enum Ack {
        /**
         * Only AUTO_ACK exists in this stub; Paho's Ack also has MANUAL_ACK. The constructor
         * ignores ackType and the context.
         */
        AUTO_ACK
    }

    private final MqttAsyncClient client;
    private volatile MqttCallback callback;

    public MqttAndroidClient(Context context, String serverURI, String clientId, Ack ackType) {
        try {
            client = new MqttAsyncClient(serverURI, clientId, new MemoryPersistence());
        } catch (MqttException e) {
            throw new IllegalArgumentException(e);
        }
        // Callbacks reach the app on Paho's own threads, whereas Paho's Android client delivers
        // them on the main thread through its service's broadcasts.
        client.setCallback(new Forwarder());
    }

    public void setCallback(MqttCallback callback) {
        this.callback = callback;
    }

    /** A client that is already connected reports success at once, with the token of this request. */
    public void connect(MqttConnectOptions options, Object userContext, IMqttActionListener listener) {
        if (client.isConnected()) {
            MqttToken token = new MqttToken(client.getClientId());
            token.setUserContext(userContext);
            token.setActionCallback(listener);
            listener.onSuccess(token);
            return;
        }
        try {
            // No token is returned and refusals go to onFailure with a null token, whereas Paho's
            // MqttAndroidClient.connect returns an IMqttToken and declares MqttException;
            // subscribe, unsubscribe, publish and disconnect differ in the same way.
            client.connect(options, userContext, listener);
        } catch (MqttException e) {
            listener.onFailure(null, e);
        }
    }

    public void disconnect(long quiesceTimeout, Object userContext, IMqttActionListener listener) {
        try {
            client.disconnect(quiesceTimeout, userContext, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    listener.onSuccess(asyncActionToken);
                    MqttCallback current = callback;
                    if (current != null) {
                        current.connectionLost(null);
                    }
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    listener.onFailure(asyncActionToken, exception);
                }
            });
        } catch (MqttException e) {
            listener.onFailure(null, e);
        }
    }

    public void subscribe(String topic, int qos, Object userContext, IMqttActionListener listener) {
        try {
            client.subscribe(topic, qos, userContext, listener);
        } catch (MqttException e) {
            listener.onFailure(null, e);
        }
    }

    public void unsubscribe(String topic, Object userContext, IMqttActionListener listener) {
        try {
            client.unsubscribe(topic, userContext, listener);
        } catch (MqttException e) {
            listener.onFailure(null, e);
        }
    }

    public void publish(String topic, MqttMessage message, Object userContext, IMqttActionListener listener) {
        try {
            client.publish(topic, message, userContext, listener);
        } catch (MqttException e) {
            listener.onFailure(null, e);
        }
    }

    /** Releases the client; a connection still open is dropped first. */
    public void close() {
        try {
            if (client.isConnected()) {
                client.disconnectForcibly();
            }
            client.close();
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    private class Forwarder implements MqttCallbackExtended {
        @Override
        public void connectComplete(boolean reconnect, String serverURI) {
            MqttCallback current = callback;
            if (current instanceof MqttCallbackExtended) {
                ((MqttCallbackExtended) current).connectComplete(reconnect, serverURI);
            }
        }

        @Override
        public void connectionLost(Throwable cause) {
            MqttCallback current = callback;
            if (current != null) {
                current.connectionLost(cause);
            }
        }

        @Override
        public void messageArrived(String topic, MqttMessage message) throws Exception {
            MqttCallback current = callback;
            if (current != null) {
                current.messageArrived(topic, message);
            }
        }

        @Override
        public void deliveryComplete(IMqttDeliveryToken token) {
            MqttCallback current = callback;
            if (current != null) {
                current.deliveryComplete(token);
            }
        }
    }
}

/*
 * Only two states exist; nothing tracks connecting or failure.
 */
package app.mqtt;

/**
 * State of the chat broker connection as the MQTT model tracks it.
 */
public enum ConnectionState {
    CONNECTED,
    DISCONNECTED
}

/*
 * Maps MQTT client reason codes to enum constants that carry a readable description. The companion
 * builds a lookup table from each constant's numeric code once, when it is first initialised.
 * fromCode then returns the matching constant, or null for an unknown number. The numeric code
 * itself is private, so callers reach a constant either by name or by number through fromCode.
 */
package app.mqtt

/**
 * code is only used as the lookup key. description begins with the constant's name, so it can be
 * logged as it is.
 */
enum class MqttReasonCode(private val code: Int, val description: String) {
    /**
     * The numbers match the reason codes of Paho's MqttException, so a code read from such an
     * exception can be passed to fromCode. The getCause() in this description refers to that
     * exception, not to this enum.
     */
    REASON_CODE_CLIENT_EXCEPTION(
        0,
        "REASON_CODE_CLIENT_EXCEPTION: Client encountered an exception. Use the getCause() method to get the underlying reason."
    ),
    REASON_CODE_INVALID_PROTOCOL_VERSION(
        1,
        "REASON_CODE_INVALID_PROTOCOL_VERSION: The protocol version requested is not supported by the server."
    ),
    REASON_CODE_INVALID_CLIENT_ID(
        2,
        "REASON_CODE_INVALID_CLIENT_ID: The server has rejected the supplied client ID"
    ),
    REASON_CODE_BROKER_UNAVAILABLE(
        3,
        "REASON_CODE_BROKER_UNAVAILABLE: The broker was not available to handle the request."
    ),
    REASON_CODE_FAILED_AUTHENTICATION(
        4,
        "REASON_CODE_FAILED_AUTHENTICATION: Authentication with the server has failed, due to a bad user name or password."
    ),
    REASON_CODE_NOT_AUTHORIZED(
        5,
        "REASON_CODE_NOT_AUTHORIZED: Not authorized to perform the requested operation"
    ),
    REASON_CODE_UNEXPECTED_ERROR(6, "REASON_CODE_UNEXPECTED_ERROR: An unexpected error has occurred."),
    /**
     * 128 stands apart from 0 to 6 and from the 32000 range. fromCode matches exact values only,
     * so 7 or 127 gives null.
     */
    REASON_CODE_SUBSCRIBE_FAILED(128, "REASON_CODE_SUBSCRIBE_FAILED: Error from subscribe - returned from the server."),

    /**
     * From 32000 up, codes are grouped by hundreds. The 32000s cover timeouts and message IDs, the
     * 32100s cover connection state, and the 32200s cover tokens, in-flight limits and the offline
     * buffer.
     */
    REASON_CODE_CLIENT_TIMEOUT(
        32000,
        "REASON_CODE_CLIENT_TIMEOUT: Client timed out while waiting for a response from the server. The server is no longer responding to keep-alive messages."
    ),
    REASON_CODE_NO_MESSAGE_IDS_AVAILABLE(
        32001,
        "REASON_CODE_NO_MESSAGE_IDS_AVAILABLE: Internal error, caused by no new message IDs being available."
    ),
    REASON_CODE_WRITE_TIMEOUT(
        32002,
        "REASON_CODE_WRITE_TIMEOUT: Client timed out while waiting to write messages to the server."
    ),
    REASON_CODE_CLIENT_CONNECTED(32100, "REASON_CODE_CLIENT_CONNECTED: The client is already connected."),
    REASON_CODE_CLIENT_ALREADY_DISCONNECTED(32101, "REASON_CODE_CLIENT_ALREADY_DISCONNECTED: The client is already disconnected."),
    REASON_CODE_CLIENT_DISCONNECTING(
        32102,
        "REASON_CODE_CLIENT_DISCONNECTING: The client is currently disconnecting and cannot accept any new work. " +
                "This can occur when waiting on a token, and then disconnecting the client. If the message delivery does not complete within " +
                "the quiesce timeout period, then the waiting token will be notified with an exception."
    ),
    REASON_CODE_SERVER_CONNECT_ERROR(32103, "REASON_CODE_SERVER_CONNECT_ERROR: Unable to connect to server"),
    REASON_CODE_SOCKET_FACTORY_MISMATCH(
        32105,
        "REASON_CODE_SOCKET_FACTORY_MISMATCH: Server URI and supplied SocketFactory do not match. " +
                "URIs beginning tcp:// must use a javax.net.SocketFactory, and URIs beginning ssl:// must use a javax.net.ssl.SSLSocketFactory."
    ),
    REASON_CODE_SSL_CONFIG_ERROR(32106, "REASON_CODE_SSL_CONFIG_ERROR: SSL configuration error."),
    REASON_CODE_CLIENT_DISCONNECT_PROHIBITED(
        32107,
        "REASON_CODE_CLIENT_DISCONNECT_PROHIBITED: Thrown when an attempt to call " +
                "MqttClient.disconnect() has been made from within a method on " +
                "MqttCallback. These methods are invoked by the client's thread, and " +
                "must not be used to control disconnection."
    ),
    REASON_CODE_INVALID_MESSAGE(
        32108,
        "REASON_CODE_INVALID_MESSAGE: Protocol error: the message was not recognized as a valid MQTT packet. " +
                "Possible reasons for this include connecting to a non-MQTT server, " +
                "or connecting to an SSL server port when the client isn't using SSL."
    ),
    REASON_CODE_CONNECTION_LOST(
        32109,
        "REASON_CODE_CONNECTION_LOST: The client has been unexpectedly disconnected from the server. The cause will provide more details."
    ),
    REASON_CODE_CONNECT_IN_PROGRESS(
        32110,
        "REASON_CODE_CONNECT_IN_PROGRESS: A connect operation in already in progress, only one connect can happen at a time."
    ),
    REASON_CODE_CLIENT_CLOSED(
        32111,
        "REASON_CODE_CLIENT_CLOSED: The client is closed - no operations are permitted on the client in this state. New up a new client to continue."
    ),

    REASON_CODE_TOKEN_INUSE(
        32201,
        "REASON_CODE_TOKEN_INUSE: A request has been made to use a token that is already associated with another action. If the " +
                "action is complete the reset() can ve called on the token to allow it to be reused."
    ),
    REASON_CODE_MAX_INFLIGHT(
        32202,
        "REASON_CODE_MAX_INFLIGHT: A request has been made to send a message but the maximum number of inflight messages has already been reached. " +
                "Once one or more messages have been moved then new messages can be sent."
    ),
    REASON_CODE_DISCONNECTED_BUFFER_FULL(
        32203,
        "REASON_CODE_DISCONNECTED_BUFFER_FULL: The Client has attempted to publish a message whilst in the 'resting' / offline state with Disconnected" +
                " Publishing enabled, however the buffer is full and deleteOldestMessages is disabled, therefore no more messages can be published until " +
                "the client reconnects, or the application deletes buffered message manually."
    );

    companion object {
        /**
         * Every constant has a distinct code, so no entry overwrites another. HashMap lookup keeps
         * fromCode constant time whatever the number of constants.
         */
        private val byCode: MutableMap<Int, MqttReasonCode> =
            HashMap()

        init {
            // entries lists the constants in declaration order. They are all constructed before
            // this companion's init block runs, so the table is complete.
            for (reasonCode in entries) {
                byCode[reasonCode.code] =
                    reasonCode
            }
        }

        @JvmStatic
        fun fromCode(code: Int): MqttReasonCode? {
            // Returns null for any number without a constant, such as 32104, which falls in the
            // gap between 32103 and 32105, or a negative value.
            return byCode[code]
        }
    }
}

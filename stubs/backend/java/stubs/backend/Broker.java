// Stand-in backend: the MQTT broker (Moquette) on loopback, with the login messenger/user/status hands out, and the chat pushes.
package stubs.backend;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.broker.security.IAuthenticator;
import io.moquette.broker.security.PermitAllAuthorizatorPolicy;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Topics: "user/{id}" is a user's own topic (mqtt_topic), a chat's topic is its topic_id (what
 * the chat screen passes to subscribeForChatTopic), "online" takes the presence pings. Payloads
 * follow data/model/mqtt: {"type", "timestamp" (seconds), "body"}.
 */
final class Broker implements Store.ChatEvents {

    static final String ONLINE_TOPIC = "online";
    private static final String CLIENT_ID = "stubs-backend";

    private final Store store;
    private final String host;
    private Server server;
    private int port;

    Broker(Store store, String host) {
        this.store = store;
        this.host = host;
    }

    static String userTopic(String userId) {
        return "user/" + userId;
    }

    void start(int wantedPort) throws IOException {
        Properties p = new Properties();
        p.setProperty("host", InetAddress.getLoopbackAddress().getHostAddress());
        p.setProperty("port", String.valueOf(wantedPort));
        p.setProperty("websocket_port", "disabled");
        p.setProperty("allow_anonymous", "false");
        p.setProperty("persistence_enabled", "false");
        p.setProperty("telemetry_enabled", "false");
        p.setProperty("netty.mqtt.message_size", String.valueOf(1 << 20));
        server = new Server();
        server.startServer(new MemoryConfig(p), List.of(), null, authenticator(), new PermitAllAuthorizatorPolicy());
        trackSubscriptions();
        // Moquette binds in the background: a port asked for is known, a free one (0) is waited for.
        port = wantedPort;
        for (int i = 0; port == 0 && i < 200; i++) {
            try {
                port = server.getPort();
            } catch (java.util.ConcurrentModificationException stillBinding) {
                // Moquette's port map is written by its binding thread while it is read here.
                port = 0;
            }
            if (port == 0) {
                try {
                    Thread.sleep(25);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
    }

    /** The topic filters clients have subscribed to and not left, so that a test can wait until a screen listens. */
    private final java.util.Set<String> subscribed = java.util.concurrent.ConcurrentHashMap.newKeySet();

    boolean isSubscribed(String topic) {
        return subscribed.contains(topic);
    }

    private void trackSubscriptions() {
        server.addInterceptHandler(new io.moquette.interception.AbstractInterceptHandler() {
            @Override
            public String getID() {
                return "stubs-backend-subscriptions";
            }

            @Override
            public void onSubscribe(io.moquette.interception.messages.InterceptSubscribeMessage msg) {
                subscribed.add(msg.getTopicFilter());
            }

            @Override
            public void onUnsubscribe(io.moquette.interception.messages.InterceptUnsubscribeMessage msg) {
                subscribed.remove(msg.getTopicFilter());
            }

            @Override
            public void onSessionLoopError(Throwable error) {
                error.printStackTrace();
            }
        });
    }

    /** Lets a listener see what the clients publish (the analytics batches, LinksApi). */
    void addInterceptHandler(io.moquette.interception.InterceptHandler handler) {
        server.addInterceptHandler(handler);
    }

    void stop() {
        if (server != null) server.stopServer();
        server = null;
    }

    int port() {
        return port;
    }

    String url() {
        return "tcp://" + host + ":" + port;
    }

    /** Accepts the user id as login with an unexpired MQTT password this server issued for that user. */
    private IAuthenticator authenticator() {
        return (clientId, username, password) -> {
            if (username == null || password == null) return false;
            Map<String, Object> claims = store.tokens.claims(new String(password, StandardCharsets.UTF_8));
            return claims != null && "mqtt".equals(claims.get("scope")) && !Tokens.expired(claims)
                    && username.equals(claims.get("user")) && store.user(username) != null;
        };
    }

    /** Publishes a JSON payload at QoS 0, not retained. */
    void publish(String topic, Map<String, Object> payload) {
        if (server == null) return;
        try {
            byte[] bytes = Router.JSON.writeValueAsBytes(payload);
            server.internalPublish(MqttMessageBuilders.publish()
                    .topicName(topic)
                    .retained(false)
                    .qos(MqttQoS.AT_MOST_ONCE)
                    .payload(Unpooled.wrappedBuffer(bytes))
                    .build(), CLIENT_ID);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, Object> envelope(String type, Map<String, Object> body) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("type", type);
        m.put("timestamp", Views.seconds(Store.nowSeconds()));
        m.put("body", body);
        return m;
    }

    /** "mess" (MqttActiveTopicMessageBody) on the chat topic; "message" (MqttInactiveTopicMessageBody) on the other members' user topics. */
    @Override
    public void messagePosted(Store.Topic topic, Store.Message msg) {
        Map<String, Object> active = new LinkedHashMap<>();
        active.put("id", msg.id);
        active.put("date_created", Views.seconds(msg.dateline));
        active.put("payload", msg.payload);
        active.put("attach", msg.attach);
        active.put("from_user", msg.from);
        if (msg.meta != null) active.put("meta", msg.meta);
        publish(topic.id, envelope("mess", active));
        for (Store.Member member : topic.members.values()) {
            if (member.userId.equals(msg.from)) continue;
            Map<String, Object> inactive = new LinkedHashMap<>();
            inactive.put("id", msg.id);
            inactive.put("payload", msg.payload);
            inactive.put("attach", msg.attach != null && !msg.attach.isEmpty());
            inactive.put("attach_body", msg.attach);
            inactive.put("topic_id", topic.id);
            inactive.put("user", msg.from);
            inactive.put("silent", member.muted);
            if (msg.meta != null) inactive.put("meta", msg.meta);
            publish(userTopic(member.userId), envelope("message", inactive));
        }
    }

    /** "topic" (MqttTopicInfoBody) on the user topics of the members other than the maker. */
    @Override
    public void topicCreated(Store.Topic topic, String byUserId) {
        for (String id : topic.members.keySet()) {
            if (!id.equals(byUserId)) publish(userTopic(id), envelope("topic", Map.of("topic_id", topic.id)));
        }
    }

    /** "topic_changed" (MqttTopicChangedMessageBody) on the chat topic and the other members' user topics. */
    @Override
    public void topicChanged(Store.Topic topic, String byUserId) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("topic_id", topic.id);
        body.put("title", topic.title);
        body.put("cover", topic.cover);
        body.put("from_user", byUserId);
        body.put("owner", topic.ownerId);
        Map<String, Object> payload = envelope("topic_changed", body);
        publish(topic.id, payload);
        for (String id : topic.members.keySet()) {
            if (!id.equals(byUserId)) publish(userTopic(id), payload);
        }
    }
}
